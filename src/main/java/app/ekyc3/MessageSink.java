package app.ekyc3;

/**
 * Receiver for text messages at three levels: info, warning and error.
 */
public interface MessageSink {

    void onInfo(String info);

    void onWarning(String warning);

    void onError(String error);

}
