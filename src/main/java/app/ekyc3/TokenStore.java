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
}
