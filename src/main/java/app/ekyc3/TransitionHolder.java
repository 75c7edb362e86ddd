/*
 * Keeps seven image rotation states and copies one of two of them into the animator. transition
 * reads the bitmap and rotation from the alternate or the default state and passes them to the
 * animator's setBitmap. The other states are only held here, and currentTransition is the only one
 * that can be replaced.
 */
package app.ekyc3;

public final class TransitionHolder {
    public final ImageRotationState defaultTransition = new ImageRotationState();
    public final ImageRotationState alternateTransition = new ImageRotationState();
    public ImageRotationState currentTransition = new ImageRotationState();
    public final ImageRotationState idleTransition = new ImageRotationState();
    public final ImageRotationState startTransition = new ImageRotationState();
    public final ImageRotationState endTransition = new ImageRotationState();
    public final ImageRotationState animator = new ImageRotationState();

    public final void transition(boolean useAlternate) {
        ImageRotationState source = useAlternate ? alternateTransition : defaultTransition;
        // The chosen state's bitmap and rotation are passed as they are, with no check for null.
        animator.setBitmap(source.bitmap, source.rotation);
    }
}
