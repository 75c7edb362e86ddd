package app.ekyc3;
import res.Drawables;


public enum ImageStatus implements DimensionSource {
    /**
     * Visibility 8 is View.GONE and 0 is View.VISIBLE, so only the _OK states are shown.
     */
    SURFACE(Drawables.surface, 8),          // 表面
    SURFACE_OK(Drawables.surface, 0),       // 表面（OK）
    DIAGONAL(Drawables.diagonal, 8),        // 斜め
    DIAGONAL_OK(Drawables.diagonal, 0),     // 斜め（OK）
    /**
     * Resource ID 0 means no drawable.
     */
    NO_IMAGE(0, 8);                             // 画像なし

    public final int imageResId; /* 画像リソースID */
    public final int visibility; /* VISIBILITY */

    ImageStatus(int imageResId, int v) {
        this.imageResId = imageResId;
        this.visibility = v;
    }

    @Override
    public final int getPaddingLeft() { return this.imageResId; }
    @Override
    public final int getPaddingTop() { return res.Dimens.paddingTop; }
    @Override
    public final int getPaddingRight() { return res.Dimens.paddingSide; }
    @Override
    public final int getPaddingBottom() { return res.Dimens.paddingBottom; }
    @Override
    public final int getMarginRight() { return res.Dimens.paddingSide; }
    @Override
    public final int getMarginBottom() { return this.visibility; }
}
