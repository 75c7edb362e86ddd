package app.ekyc3;

import java.util.Comparator;

/**
 * One detected face with its index, its area and its squared distance from the bitmap center, in
 * pixels. PRIMARY_ORDER puts the face nearest the center first; SECONDARY_ORDER the largest.
 */
public final class FaceCandidate {
    public static final Comparator<FaceCandidate> PRIMARY_ORDER = new Comparator<FaceCandidate>() {
        @Override
        public int compare(FaceCandidate first, FaceCandidate second) {
            return Double.compare(first.distance, second.distance);
        }
    };
    public static final Comparator<FaceCandidate> SECONDARY_ORDER = new Comparator<FaceCandidate>() {
        @Override
        public int compare(FaceCandidate first, FaceCandidate second) {
            return Double.compare(second.area, first.area);
        }
    };

    public final int index;
    public final Transform detection;
    public final double area;
    public final double distance;

    public FaceCandidate(int index, Transform detection, double area, double distance) {
        this.index = index;
        this.detection = detection;
        this.area = area;
        this.distance = distance;
    }
}
