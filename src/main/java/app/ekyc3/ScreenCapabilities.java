package app.ekyc3;

/**
 * Nine boolean state queries plus nextStep, which returns another ScreenCapabilities.
 */
public interface ScreenCapabilities {

    boolean isReadable();

    boolean isEnabled();

    boolean isLoading();

    boolean isSkippable();

    boolean isVisible();

    boolean isCancelable();

    boolean isFinished();

    boolean isDone();

    boolean isRequired();

    ScreenCapabilities nextStep();
}
