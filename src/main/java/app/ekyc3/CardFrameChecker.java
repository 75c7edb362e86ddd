/*
 * Scores one camera frame and turns the outcome into an integer result code. A face is detected on
 * the frame bitmap and cropped, and its landmarks are checked against the display rotation. The
 * detector's inputWidth counts consecutive good frames; at three, the pose model is kept and
 * isRotated is set. The tracked bounds are then classified by the BASE frame-size selector, and a
 * bad fit returns its own code and resets that count.
 */
package app.ekyc3;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Checks a frame: face detection, pose and position in the frame.
 */
public final class CardFrameChecker
{
    /**
     * Check result
     */
    public int status;

    public final FaceAnalyzer detector;

    public final CropState cropState;

    public final BoundsHolder lastBounds = new BoundsHolder(0);

    public final BoundsHolder currentBounds = new BoundsHolder(0);

    public final BoundsHolder pendingBounds = new BoundsHolder(0);

    public final TrackingBounds tracking = new TrackingBounds();

    public int frameCount;

    public CardFrameChecker(FaceDetector detector, CropState cropState)
    {
        this.detector = detector;
        this.cropState = cropState;
    }

    /**
     * Returns 1 at once when no face is found and 8 when the detection is not valid. A bad fit
     * returns 3 to 7; otherwise the code comes from status.
     */
    public final int checkFrame(ImageRotationState frameData, int displayRotation)
    {
        DetectedBounds result;
        {
            FaceDetector faceDetector = ((FaceDetector)this.detector);
            Bitmap bitmap = frameData.bitmap;
            result = faceDetector.detectFace(bitmap, "3DDFA");
        }

        Rect faceRect = result.bounds;

        {
            FaceDetector fd = (FaceDetector)this.detector;
            // A missing face or a failed pose resets the count in inputWidth to zero, so three
            // good frames must follow in a row.
            if (faceRect == null) {
                fd.inputWidth = 0;
                this.status = 3;
            } else if (!result.valid) {
                this.status = 6;
            } else {
                Bitmap bitmap = frameData.bitmap;

                // The face rectangle is clamped to the bitmap before cropping. For example, left
                // -10 and right 650 on a 640-wide bitmap give left 0 and width 640.
                int x = Math.min(faceRect.right, bitmap.getWidth());
                int y = Math.min(faceRect.bottom, bitmap.getHeight());

                int left = Math.max(faceRect.left, 0);
                int top = Math.max(faceRect.top, 0);

                int width = x - left;
                int height = y - top;

                Bitmap faceBmp = Bitmap.createBitmap(bitmap, left, top, width, height);

                FacePoseChecker model = fd.detectLandmarks(faceBmp);

                if (!model.isPoseValid(displayRotation)) {
                    fd.inputWidth = 0;
                    this.status = 4;
                } else {
                    FaceDetector.distance(model.scoreMap, 62, 66);
                    FaceDetector.distance(model.scoreMap, 30, 33);

                    fd.inputWidth += 1;

                    int count = fd.inputWidth;
                    // The count starts at 0, so the first and second good frames give status 1 and
                    // the third and later give status 2.
                    if (count < 3) {
                        this.status = 1;
                    } else {
                        fd.isRotated = true;

                        fd.poseModel = model;

                        this.status = 2;
                    }
                }
            }
        }

        if (this.status == 3) {
            return 1;
        }
        if (this.status == 6) {
            return 8;
        }

        TrackingBounds tb = this.tracking;
        ScanMode mode = ScanMode.BASE;
        Rect rect = this.currentBounds.bounds;

        FrameSizeSelector checker = tb.tracker.get(mode);
        if (checker == null) {
            throw new IllegalArgumentException("This is bug. CheckerType: " + mode);
        } else {

            Rect frame = tb.bounds;
            // The selector's frame is refreshed only when the tracked bounds differ, so
            // classifyFit compares against the current frame.
            if (!frame.equals(checker.frameRect)) {
                checker.updateBounds(tb.bounds);
            }

            int fit = checker.classifyFit(rect);

            // Fit ordinals 1 to 5 map to codes 3 to 7, so ordinal 2 gives 4. Any other ordinal
            // leaves reason 0, meaning the fit is accepted.
            int mapped = StateUtils.ordinal(fit);
            int reason;
            if (mapped == 1) {
                reason = 3;
            } else if (mapped == 2) {
                reason = 4;
            } else if (mapped == 3) {
                reason = 5;
            } else if (mapped == 4) {
                reason = 6;
            } else if (mapped == 5) {
                reason = 7;
            } else {
                reason = 0;
            }
            // A bad fit clears both the good-frame count and isRotated, so the streak restarts.
            if (reason != 0) {
                {
                    FaceDetector fd = (FaceDetector)this.detector;
                    fd.inputWidth = 0;
                    fd.isRotated = false;
                }
                return reason;
            }

            // Only status 1, 2 or 4 reaches this point, because statuses 3 and 6 returned earlier.
            switch (StateUtils.ordinal(this.status)) {
                case 0:
                    return 10;
                case 1:
                    return 9;
                case 2: {
                    return 1;
                }
                case 3: {
                    return 2;
                }
                case 4:
                    return 11;
                default:
                    throw new IllegalStateException("status: " + FaceStateNames2.stateName(this.status));
            }
        }
    }
}
