/*
 * Mutable holder of three TermsOfUsePresenter slots named front, back and face, all initially
 * null.
 */
package app.ekyc3;

public final class ImageSet {
    public TermsOfUsePresenter front;
    public TermsOfUsePresenter back;
    public TermsOfUsePresenter face;
}
