/*
 * Callback with one method that takes no arguments and returns nothing.
 */
package app.ekyc3;

public interface ResultCallback7 {
    void onDone();
}
