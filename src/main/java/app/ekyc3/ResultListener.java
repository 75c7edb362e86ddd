/*
 * Callback interface that receives one ChipEvent per onEvent call.
 */
package app.ekyc3;

public interface ResultListener {
    void onEvent(ChipEvent event);
}
