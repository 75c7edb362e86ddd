/*
 * Face guide outline styles, each pairing a numeric value with an outline color taken from
 * FaceGuideConfig.
 */
package app.ekyc3;

import res.FaceGuideConfig;

public enum OutlineStyle {
    STANDARD(0, FaceGuideConfig.standardOutline),
    NO_OUTLINE(1, FaceGuideConfig.noOutline);
    
    public final int outlineColor;
    public final int value;
    
    private OutlineStyle(int value, int outlineColor) {
        this.value = value;
        this.outlineColor = outlineColor;
    }
}
