/*
 * Judges whether a camera frame of a card is usable. For position, detector results are filtered
 * by a required count and by confidence above 0.5. The best result's rect must then lie inside the
 * on-screen card guide, widened by 5% padding, and must cover a central inner rect; evaluate picks
 * the variant from the CapturePose ordinal. For quality, analyzeImage grades brightness, dark and
 * saturated pixels, and edge variance of the card's grayscale centre into levels 1 to 3. Results
 * are int codes: 1 pass, 2 nothing detected, 3 inner rect not covered, 4 outside the guide, and 5
 * to 7 quality failures.
 */
package app.ekyc3;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class CardQualityAnalyzer {

    /**
     * Every analyzeImage call writes these: colorTemperature gets the raw edge variance,
     * temperatureLevel the brightness level, contrastLevel the dark/saturation level and
     * temperatureClass the edge-variance level.
     */
    public double colorTemperature;
    public int temperatureLevel;
    public int contrastLevel;
    public int temperatureClass;

    /**
     * Scratch list that each selectBestCandidate call clears and refills, so it only reflects the
     * latest call.
     */
    public final ArrayList candidates = new ArrayList<>();

    public final ReverseNameComparator candidateComparator = new ReverseNameComparator();

    public final RectF viewRect = new RectF();

    public final RectF frameRect = new RectF();

    public final RectF innerRect = new RectF();

    public final Detector detector;

    public final BitmapTransformer cropper;

    public final LockHolder settings;

    public final Converter bitmapSource;
    public final Placeholder logger;

    public CardQualityAnalyzer(TfliteCardDetector detector, BitmapTransformer cropper, LockHolder settings, YuvBitmapConverter bitmapSource, Placeholder logger) {
        this.detector = detector;
        this.cropper = cropper;
        this.settings = settings;
        this.bitmapSource = bitmapSource;
        this.logger = logger;
    }

    /**
     * Takes to's offset from from's origin, then scales and truncates to int. For example,
     * from.left 100, to.left 150, width 300 and scale 2 give left 100 and width 600.
     */
    public static FrameRect scaleRect(float scale, FrameRect from, FrameRect to) {
        return new FrameRect(
                (int) ((to.left - from.left) * scale),
                (int) ((to.top - from.top) * scale),
                (int) (to.width * scale),
                (int) (to.height * scale));
    }

    /**
     * Levels run 1 to 3. A diagonal capture accepts only 3; otherwise 2 or 3 pass, so level 1
     * never passes.
     */
    public static boolean isAcceptable(int level, boolean isDiagonalCapture) {
        if (isDiagonalCapture) {
            return level == 3;
        }
        return level == 3 || level == 2;
    }

    /**
     * Runs the same tests as checkRegion, except that the guide frame and the inner rect are both
     * cut to the middle 66.7% of their height. Unlike checkRegion, it does not copy the confidence
     * onto scanFrame.
     */
    public final int checkRegionWithBorder(int mode, final DetectionSource scanFrame) {
        ImageRotationState viewFrame = scanFrame.cardSource;
        FaceDetectResult cardResult = selectBestCandidate(((TfliteCardDetector) this.detector).detect(viewFrame.bitmap), mode);
        if (cardResult == null) {
            return 2;
        }
        this.viewRect.setEmpty();
        this.frameRect.setEmpty();
        this.innerRect.setEmpty();

        int viewWidth = viewFrame.bitmap.getWidth();
        int viewHeight = viewFrame.bitmap.getHeight();
        viewRect.set(0, 0, viewWidth, viewHeight);
        int imgWidth = viewFrame.bitmap.getWidth();
        int imgHeight = viewFrame.bitmap.getHeight();
        float scaleRate = scanFrame.scaleScreenToCapture * scanFrame.scaleCaptureToTfliteInput;
        FrameRect flRect = scanFrame.trimFrameRect;
        FrameRect fblRect = scanFrame.cardFrameRect;
        float cardLeft = fblRect.left * scaleRate;
        float cardTop = (fblRect.top - flRect.top) * scaleRate;
        float cardRight = cardLeft + (fblRect.width * scaleRate);
        float cardBottom = cardTop + (fblRect.height * scaleRate);
        float cardHeight = cardBottom - cardTop;
        // Trims the band outside the middle 66.7%. A card height of 300 gives dHeight of about
        // 49.95, which leaves about 200.1 between the thresholds.
        float dHeight = (cardHeight - (cardHeight * 0.667f)) / 2.0f;
        float thresholdTop = cardTop + dHeight;
        float thresholdBottom = cardBottom - dHeight;
        this.settings.getClass();
        // Padding is 5% of the bitmap on each side. A 640×480 bitmap widens the frame by 32 left
        // and right and by 24 above and below.
        float horizontalPadding = imgWidth * 0.05f;
        float verticalPadding = imgHeight * 0.05f;
        if (horizontalPadding != 0) {
            cardLeft -= horizontalPadding;
            cardRight += horizontalPadding;
        }
        if (verticalPadding != 0) {
            thresholdTop -= verticalPadding;
            thresholdBottom += verticalPadding;
        }

        this.frameRect.set(cardLeft, thresholdTop, cardRight, thresholdBottom);

        this.settings.getClass();
        float faceRectMarginX = viewRect.width() * 0.2f;
        float faceRectMarginY = viewRect.height() * 0.2f;
        // For a 640×480 view, the 20% margins give x 128 to 512 and y 96 to 384. The extra
        // half-band of about 79.9 then narrows y to about 175.9 to 304.1.
        float dHeightRect = viewRect.height() - (viewRect.height() * 0.667f);
        innerRect.set(viewRect.left + faceRectMarginX, viewRect.top + faceRectMarginY + (dHeightRect / 2), viewRect.right - faceRectMarginX, viewRect.bottom - faceRectMarginY - (dHeightRect / 2));

        RectF faceRect = cardResult.faceRect;
        // RectF.contains returns false when the containing rect is empty, so an empty frame gives
        // 4 and an empty detected rect gives 3.
        boolean isFrameContainFace = frameRect.contains(faceRect);
        boolean isFaceContainInnerRect = faceRect.contains(innerRect);

        faceRect.toString();
        logger.getClass();
        frameRect.toString();
        logger.getClass();
        Objects.toString(innerRect);
        logger.getClass();
        logger.getClass();

        if (!isFrameContainFace) {
            return 4;
        } else if (!isFaceContainInnerRect) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Returns null for null or empty input, or when no result has faceCount equal to the
     * requirement and confidence above 0.5; exactly 0.5 is dropped. A single survivor is returned
     * as is; otherwise the first one after sorting with candidateComparator wins.
     */
    public final FaceDetectResult selectBestCandidate(List rawFaces, int faceCountRequirement) {
        if (rawFaces == null || rawFaces.size() == 0) {
            return null;
        }

        candidates.clear();
        // Filter out weak candidates

        Iterator it = rawFaces.iterator();

        while (it.hasNext()) {
            FaceDetectResult candidate = (FaceDetectResult) it.next();

            if (candidate.faceCount != faceCountRequirement) {
                logger.getClass();
                continue;
            }

            settings.getClass();
            if (candidate.confidence <= 0.5f) {

                settings.getClass();
                logger.getClass();

                continue;
            }

            candidates.add(candidate);
        }

        if (candidates.size() == 0) {
            return null;
        }

        if (candidates.size() == 1) {
            return (FaceDetectResult) candidates.get(0);
        }

        // Sort the remaining candidates to find the best one
        Collections.sort(candidates, this.candidateComparator);

        return (FaceDetectResult) candidates.get(0);
    }

    /**
     * Records the chosen result's confidence on scanFrame, then runs the containment tests over
     * the full card height with a plain 20% inner margin.
     */
    public final int checkRegion(int mode, final DetectionSource scanFrame) {
        ImageRotationState viewFrame = scanFrame.cardSource;

        FaceDetectResult cardResult = selectBestCandidate(((TfliteCardDetector) this.detector).detect(viewFrame.bitmap), mode);
        if (cardResult != null) {
            scanFrame.confidence = cardResult.confidence;
        }
        if (cardResult == null) {
            return 2;
        }
        this.viewRect.setEmpty();
        this.frameRect.setEmpty();
        this.innerRect.setEmpty();

        int viewWidth = viewFrame.bitmap.getWidth();
        int viewHeight = viewFrame.bitmap.getHeight();
        viewRect.set(0, 0, viewWidth, viewHeight);
        int imgWidth = viewFrame.bitmap.getWidth();
        int imgHeight = viewFrame.bitmap.getHeight();
        float scaleRate = scanFrame.scaleScreenToCapture * scanFrame.scaleCaptureToTfliteInput;
        FrameRect flRect = scanFrame.trimFrameRect;
        FrameRect fblRect = scanFrame.cardFrameRect;
        float cardLeft = fblRect.left * scaleRate;
        float cardTop = (fblRect.top - flRect.top) * scaleRate;
        float cardRight = cardLeft + (fblRect.width * scaleRate);
        float cardBottom = cardTop + (fblRect.height * scaleRate);
        this.settings.getClass();
        float horizontalPadding = imgWidth * 0.05f;
        float verticalPadding = imgHeight * 0.05f;
        // Without padding the frame edges collapse to zero
        float frameLeft;
        float frameRight;
        if (horizontalPadding != 0) {
            frameLeft = cardLeft - horizontalPadding;
            frameRight = cardRight + horizontalPadding;
        } else {
            frameLeft = 0;
            frameRight = 0;
        }
        float frameTop = 0;
        float frameBottom;
        if (verticalPadding != 0) {
            frameTop = cardTop - verticalPadding;
            frameBottom = cardBottom + verticalPadding;
        } else {
            frameBottom = 0;
        }

        this.frameRect.set(frameLeft, frameTop, frameRight, frameBottom);
        this.settings.getClass();
        float faceRectMarginX = viewRect.width() * 0.2f;
        float faceRectMarginY = viewRect.height() * 0.2f;
        // For a 640×480 bitmap the inner rect spans x 128 to 512 and y 96 to 384, and the detected
        // rect must cover all of it to return 1.
        innerRect.set(viewRect.left + faceRectMarginX, viewRect.top + faceRectMarginY, viewRect.right - faceRectMarginX, viewRect.bottom - faceRectMarginY);

        RectF faceRect = cardResult.faceRect;
        boolean isFrameContainFace = frameRect.contains(faceRect);
        boolean isFaceContainInnerRect = faceRect.contains(innerRect);

        faceRect.toString();
        logger.getClass();
        frameRect.toString();
        logger.getClass();
        Objects.toString(innerRect);
        logger.getClass();
        logger.getClass();

        if (!isFrameContainFace) {
            return 4;
        } else if (!isFaceContainInnerRect) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Crops the card, keeps its central 80%, converts it to grayscale and grades three metrics
     * into levels. The levels are stored on the fields before acceptance is checked, so they
     * reflect the latest frame even when it fails.
     */
    public final int analyzeImage(DetectionSource scanFrame, boolean includeDiagonal) {
        // The scale is bitmap width over trim frame width. A 1280-wide bitmap over a 640-wide trim
        // frame gives 2.0, so a card 40 px right of the trim origin maps to x 80.
        float fullImgScale = scanFrame.trimSource.bitmap.getWidth() / (scanFrame.trimFrameRect.width * 1.0f);
        FrameRect fimgCdrect = scaleRect(fullImgScale, scanFrame.trimFrameRect, scanFrame.cardFrameRect);
        float frameScale = scanFrame.cardSource.bitmap.getWidth() / (scanFrame.trimFrameRect.width * 1.0f);
        FrameRect cardImgRect = scaleRect(frameScale, scanFrame.trimFrameRect, scanFrame.cardFrameRect);
        Bitmap fullImg = scanFrame.trimSource.bitmap;
        ((YuvBitmapConverter) this.bitmapSource).getClass();
        fullImg = Bitmap.createBitmap(fullImg, fimgCdrect.left, fimgCdrect.top, fimgCdrect.width, fimgCdrect.height, null, false);
        Bitmap frame = scanFrame.cardSource.bitmap;
        ((YuvBitmapConverter) this.bitmapSource).getClass();
        frame = Bitmap.createBitmap(frame, cardImgRect.left, cardImgRect.top, cardImgRect.width, cardImgRect.height, null, false);
        // A 10% offset plus an 80% size stays inside the frame. A 500×300 crop gives offset 50,30
        // and size 400×240.
        int faceCropWidth = (int) (frame.getWidth() * 0.1);
        int faceCropHeight = (int) (frame.getHeight() * 0.1);
        this.cropper.getClass();
        Bitmap faceRegion = frame;
        faceRegion = Bitmap.createBitmap(faceRegion, faceCropWidth, faceCropHeight, (int) (frame.getWidth() * 0.8), (int) (frame.getHeight() * 0.8));
        int sw = faceRegion.getWidth();
        int hw = faceRegion.getHeight();

        int imgCount = sw * hw;
        int[] subframePixels = new int[imgCount];
        faceRegion.getPixels(subframePixels, 0, sw, 0, 0, sw, hw);
        // Box the pixel data for the grayscale conversion
        Integer[] rgbPixels = new Integer[imgCount];
        for (int i = 0; i < imgCount; ++i) {
            rgbPixels[i] = subframePixels[i];
        }

        ByteArrayAccessor metrics = GrayscaleConverter.toGrayscale(new IntegerArrayHolder(sw, hw, rgbPixels));
        double b = ImageMetrics.meanBrightness(metrics);
        double ds = ImageMetrics.computeDarkRatio(metrics);
        double dh = ImageMetrics.edgeVariance(metrics);
        Pair countSatisfied = ImageMetrics.countSaturatedPixels(metrics);

        // A mean brightness of 0.50 lies in [0.43, 0.53) and gets level 2, which passes except in
        // a diagonal capture.
        int ql = 1;
        if (b < 0.43) {
            ql = 1;
        } else if (b < 0.53) {
            ql = 2;
        } else {
            ql = 3;
        }

        int z = 1;
        if (dh < 1500) {
            z = 1;
        } else if (dh < 5000) {
            z = 2;
        } else {
            z = 3;
        }

        int l = 1;
        // The non-short-circuit & binds tighter than |, so the second test reads: dark ratio above
        // 0.005, or the pair's first value above 0.003 together with its second above 1. For
        // example, a dark ratio of 0.007 with nothing saturated gives 2.
        if (ds > 0.010 & ((Double) countSatisfied.first).doubleValue() > 0.0030 & ((Double) countSatisfied.second).doubleValue() > 1)
            l = 1;
        else if (ds > 0.0050 | ((Double) countSatisfied.first).doubleValue() > 0.0030 & ((Double) countSatisfied.second).doubleValue() > 1)
            l = 2;
        else
            l = 3;

        this.colorTemperature = dh;
        this.temperatureLevel = ql;
        this.contrastLevel = l;
        this.temperatureClass = z;

        // Checks run in the order brightness, dark/saturation, edge variance, so only the first
        // failing level is reported, as 5, 6 or 7.
        if (!isAcceptable(ql, includeDiagonal)) {
            logger.getClass();
            return 5;
        }
        if (!isAcceptable(l, includeDiagonal)) {
            logger.getClass();
            return 6;
        }
        if (!isAcceptable(z, includeDiagonal)) {
            logger.getClass();
            return 7;
        }
        logger.getClass();
        return 1;
    }

    /**
     * Ordinals 0 and 2 run checkRegion with count requirements 6 and 7, ordinal 1 runs
     * checkRegionWithBorder with 6, and any other pose returns 0 without detecting.
     */
    public final int evaluate(CapturePose mode, final DetectionSource scanFrame) {
        int result = -1;

        switch (mode.ordinal()) {
            case 0:
                result = checkRegion(6, scanFrame);
                break;
            case 1:
                result = checkRegionWithBorder(6, scanFrame);
                break;
            case 2:
                result = checkRegion(7, scanFrame);
                break;
            default:
                result = 0;
        }

        return result;
    }

    /**
     * Inverts the 1-to-3 scale: 1 gives 3, 2 stays 2, 3 gives 1. A 0 throws NullPointerException
     * through throw null, and any other value returns 0.
     */
    public static int toResultCode(int quality) {
        if (quality == 0) {
            throw null;
        }
        switch (quality) {
            case 1:
                return 3;
            case 2:
                return 2;
            case 3:
                return 1;
            default:
                return 0;
        }
    }
}
