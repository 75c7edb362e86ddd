package app.ekyc3;

import java.util.Comparator;

/**
 * FILE: ReverseNameComparator.java
 *
 * Comparator that sorts FaceDetectResult entries in descending order of confidence.
 */
public final class ReverseNameComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        // Arguments are swapped so higher confidence sorts first. Both confidence values must be
        // non-null.
        FaceDetectResult firstResult = (FaceDetectResult) first;
        FaceDetectResult secondResult = (FaceDetectResult) second;
        return (secondResult.confidence).compareTo(firstResult.confidence);
    }
}
