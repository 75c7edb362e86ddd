/*
 * Mutable holder for one DocumentResult; it is null until the public field is set.
 */
package app.ekyc3;

public final class FragmentHolder {
    public DocumentResult fragment;

    public final DocumentResult getFragment() {
        return fragment;
    }
}
