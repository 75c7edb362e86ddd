/*
 * Immutable pairing of a LivenessMode with a string tag.
 */
package app.ekyc3;

public final class TaggedValue {
    public final LivenessMode value;
    public final String tag;

    public TaggedValue(LivenessMode value, String tag) {
        this.value = value;
        this.tag = tag;
    }
}
