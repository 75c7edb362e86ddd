/*
 * Owns one FragmentHolder, created together with each instance.
 */
package app.ekyc3;

public final class ResultHolder3 {
    public final FragmentHolder values = new FragmentHolder();
}
