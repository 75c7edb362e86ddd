/*
 * Immutable pair of a DocumentResult and an integer index.
 */
package app.ekyc3;

public final class FragmentIndexPair {
    public final DocumentResult fragment;
    public final int index;

    public FragmentIndexPair(DocumentResult fragment, LabelHolder type, int index) {
        this.fragment = fragment;
        this.index = index;
    }
}
