package app.ekyc3;

public interface ResultListener4 {

    /**
     * With a single abstract method, this interface can be implemented with a lambda.
     */
    void onResult(FrameBuffer result);
}
