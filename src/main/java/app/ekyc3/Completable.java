/*
 * A single-method callback that takes no arguments and returns nothing.
 */
package app.ekyc3;

public interface Completable {
    void onComplete();
}
