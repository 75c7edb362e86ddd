/*
 * NumberTuple subtype that passes a rotation, a face index and a corner array straight to the
 * parent.
 */
package app.ekyc3;

public final class IntegerArrayHolder extends NumberTuple {
    public IntegerArrayHolder(int rotation, int faceIndex, Integer[] corners) {
        super(rotation, faceIndex, corners);
    }
}
