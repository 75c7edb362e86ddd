/*
 * Callback contract with a single refresh method that takes and returns nothing.
 */
package app.ekyc3;

public interface ScreenRefresher {
    void refresh();

}
