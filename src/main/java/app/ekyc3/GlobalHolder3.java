package app.ekyc3;

public abstract class GlobalHolder3 {
    public static FaceDetector instance;
}
