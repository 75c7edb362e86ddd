package app.ekyc3;

/**
 * Posts a {@link StateRunnable} to the holder's UI dispatcher.
 */
public final class ChipNavigator
{

    public final VerificationStarter holder;

    public ChipNavigator(VerificationStarter holder)
    {
        this.holder = holder;
    }

    public final void start()
    {
        // This posts only; StateRunnable runs later on the dispatcher, not inside start().
        this.holder.uiDispatcher.onStart(new StateRunnable(this));
    }

}
