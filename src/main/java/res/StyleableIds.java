/*
 * Re-exports styleable arrays and attribute indexes from the R class for the identity-verification
 * custom views. Each int[] is passed to obtainStyledAttributes, and the index constants beneath it
 * read values from the TypedArray that call returns. An index is only meaningful with its own
 * array.
 */
package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Styleable arrays and attribute indexes of the identity-verification views, by the names their
 * callers use.
 */
public final class StyleableIds {
    /**
     * The toast view array has five attribute indexes: type, title, message, subtitle and icon.
     */
    public static final int[] LiquidGuidanceToastView = R.styleable.LiquidGuidanceToastView;
    public static final int LiquidGuidanceToastView_aUI_toast_type = R.styleable.LiquidGuidanceToastView_aUI_toast_type;
    public static final int LiquidGuidanceToastView_aUI_toast_title = R.styleable.LiquidGuidanceToastView_aUI_toast_title;
    public static final int LiquidGuidanceToastView_aUI_toast_message = R.styleable.LiquidGuidanceToastView_aUI_toast_message;
    public static final int LiquidGuidanceToastView_aUI_toast_subtitle = R.styleable.LiquidGuidanceToastView_aUI_toast_subtitle;
    public static final int LiquidGuidanceToastView_aUI_toast_icon = R.styleable.LiquidGuidanceToastView_aUI_toast_icon;
    /**
     * The two overlay arrays each expose one attribute index.
     */
    public static final int[] CroppedOverlayViewStyleable = R.styleable.CroppedOverlayViewStyleable;
    public static final int CroppedOverlayViewStyleable_aUI_cornerRadius = R.styleable.CroppedOverlayViewStyleable_aUI_cornerRadius;
    public static final int[] VectorDrawableCroppedOverlayViewStyleable = R.styleable.VectorDrawableCroppedOverlayViewStyleable;
    public static final int VectorDrawableCroppedOverlayViewStyleable_aUI_drawableSrc = R.styleable.VectorDrawableCroppedOverlayViewStyleable_aUI_drawableSrc;
    public static final int[] LiquidChipResidenceCardReadingGuidelineView = R.styleable.LiquidChipResidenceCardReadingGuidelineView;
    public static final int LiquidChipResidenceCardReadingGuidelineView_mode = R.styleable.LiquidChipResidenceCardReadingGuidelineView_mode;
    /**
     * text, textSize and maxWidth index the LabeledTextFrame array under short names and cover
     * android: attributes, so use them only with labeledTextFrameStyleable.
     */
    public static final int[] labeledTextFrameStyleable = R.styleable.LabeledTextFrame;
    public static final int text = R.styleable.LabeledTextFrame_android_text;
    public static final int textSize = R.styleable.LabeledTextFrame_android_textSize;
    public static final int maxWidth = R.styleable.LabeledTextFrame_android_maxWidth;
}
