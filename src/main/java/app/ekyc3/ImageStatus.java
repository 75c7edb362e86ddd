/*
 * Image states, each with a drawable ID and a visibility value (0 visible, 8 gone, as in Android's
 * View constants), exposed through DimensionSource.
 */
package app.ekyc3;
import res.Drawables;


public enum ImageStatus implements DimensionSource {
    SURFACE(Drawables.surface, 8),          // 表面
    SURFACE_OK(Drawables.surface, 0),       // 表面（OK）
    DIAGONAL(Drawables.diagonal, 8),        // 斜め
    DIAGONAL_OK(Drawables.diagonal, 0),     // 斜め（OK）
    /**
     * NO_IMAGE uses 0 as its drawable ID, which Android treats as no resource.
     */
    NO_IMAGE(0, 8);                             // 画像なし

    public final int imageResId; /* 画像リソースID */
    public final int visibility; /* VISIBILITY */

    ImageStatus(int imageResId, int v) {
        this.imageResId = imageResId;
        this.visibility = v;
    }

    /**
     * The getters mix kinds of value. Left returns the drawable ID and start returns the
     * visibility, while top, right, bottom and end return fixed dimension resources shared by
     * every constant.
     */
    @Override
    public final int getLeftInset() { return this.imageResId; }
    @Override
    public final int getTopInset() { return res.Dimens.paddingTop; }
    @Override
    public final int getRightInset() { return res.Dimens.paddingSide; }
    @Override
    public final int getBottomInset() { return res.Dimens.paddingBottom; }
    @Override
    public final int getEndInset() { return res.Dimens.paddingSide; }
    @Override
    public final int getStartInset() { return this.visibility; }
}
