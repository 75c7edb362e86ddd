/*
 * Callback receiving either a ResultCode through onResult, or onCancel2.
 */
package app.ekyc3;

public interface ChipResultListener
{
    void onResult(ResultCode value);

    void onCancel2();
}
