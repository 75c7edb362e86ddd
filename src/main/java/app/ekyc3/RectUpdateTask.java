/*
 * Callback that, on each onEvent, writes a stored rectangle into the pending bounds of the
 * presenter's detector.
 */
package app.ekyc3;

public final class RectUpdateTask implements VoidCallback 
{
    public final FaceVerificationPresenter host;
    public final int originX, originY, width, height;

    public RectUpdateTask(FaceVerificationPresenter host, int originX, int originY, int width, int height) 
    {
        this.host = host;
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onEvent() 
    {
        // Width and height become right and bottom: origin (10, 20) with size 30 by 40 sets (10,
        // 20, 40, 60).
        host.detector.pendingBounds.bounds.set(originX, originY, originX + width, originY + height);
    }
}
