/*
 * Implements MessageSink by forwarding info, warning and error messages to three session-log calls
 * on the host fragment's presenter.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class ChipCallbackAdapter implements MessageSink 
{
    public final ChipVerificationFragment host;

    public ChipCallbackAdapter(ChipVerificationFragment host) 
    {
        this.host = host;
    }

    @Override
    public void onInfo(String message) 
    {
        // None of the three callbacks passes the message argument on to the presenter.
        host.presenter.logSessionEvent11();
    }

    @Override
    public void onWarning(String message) 
    {
        host.presenter.logSessionEvent12();
    }

    @Override
    public void onError(String message) 
    {
        host.presenter.logSessionEvent13();
    }
}
