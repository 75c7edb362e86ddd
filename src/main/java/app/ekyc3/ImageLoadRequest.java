/*
 * Bundles a session, two chip reader listeners, a request factory, buffer settings and a state
 * tracker. loadImages chains these into a TimedSource with 3 retries and a timeout of 2000, then
 * runs it with a ChipIdentifyCallback that receives the bundle. resolveErrorHandler returns the
 * session's validator, or a new NoopListener when the validator is null, so it never returns null.
 */
package app.ekyc3;

public final class ImageLoadRequest {

    public final ScanSession context;

    public final ChipReaderListener frontImage;

    public final ChipReaderListener backImage;

    public final ChipRequestFactory imageLoader;

    public final BufferHolder cameraSettings;

    public final StepStateTracker callback;

    public ImageLoadRequest(ScanSession context,
                     AppScope frontImage,
                     AppScope backImage,
                     ChipRequestFactory imageLoader,
                     BufferHolder cameraSettings,
                     StepStateTracker callback) {

        this.context = context;
        this.frontImage = frontImage;
        this.backImage = backImage;
        this.imageLoader = imageLoader;
        this.cameraSettings = cameraSettings;
        this.callback = callback;
    }

    public static void loadImages(ImageLoadRequest dependencies) {
        ImageLoadRequest req = dependencies;
        {
            ChipRequestFactory imageLoader = req.imageLoader;
            ChipReaderListener frontImage = req.frontImage;
            ChipReaderListener backImage = req.backImage;
            // Fails with NullPointerException on a null factory before any handler or poller is
            // built.
            imageLoader.getClass();

            ApiRequestHandler delegate = new ApiRequestHandler(imageLoader);
            TimedSource images = new MessageForwarder(delegate)
                    .createPoller(frontImage)
                    .createOperation(backImage);

            // The config, retry count and timeout are assigned before execute so that the run
            // picks them up.
            images.config = new AlternateErrorLogger();
            images.retryCount = 3;
            images.timeout = 2000L;

            images.execute(new ChipIdentifyCallback(req));
        }
    }

    public static ErrorHandler resolveErrorHandler(ImageLoadRequest dependencies) {
        ImageLoadRequest req = dependencies;
        {
            ErrorHandler listener = req.context.validator;
            if (listener != null) {
                return listener;
            } else {
                return new NoopListener();
            }
        }
    }
}
