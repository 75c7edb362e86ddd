package app.ekyc3;

/**
 * Sizes the document screen reports for frame analysis: the preview height (count), the first and
 * the latest frame height seen, the header's bottom edge (threshold), the layout height and the
 * preview flag. All start at 0.
 */
public final class TokenStore {
    public int count;
    public int initialValue;
    public int currentValue;
    public int threshold;
    public int layoutHeight;
    public int previewFlag;

    /**
     * Range for the document frame's top edge: from the header's bottom edge to the lower of the
     * preview and layout heights, less the frame height and the header and footer sizes.
     */
    public final CropRange getRange() {
        return new CropRange(count, threshold, currentValue, layoutHeight, initialValue, previewFlag);
    }
}
