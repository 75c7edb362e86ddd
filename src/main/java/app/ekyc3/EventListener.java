package app.ekyc3;

/**
 * Single-method listener that receives a ResultCode for each event.
 */
public interface EventListener {

    void onEvent(ResultCode code);
}
