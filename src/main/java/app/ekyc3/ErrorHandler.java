/*
 * Two callbacks a flow reports through, one for failure and one for abort.
 */
package app.ekyc3;

public interface ErrorHandler {    void onFailure();

    void onAbort();
}
