/*
 * FrameLayout that inflates a layout containing a label TextView and applies text, text size and a
 * maximum width taken from XML attributes. Every constructor resets maxWidth to 0 and then calls
 * initAttributes. After each size change, the frame caps its own layout width at maxWidth. A
 * background tint set on the frame is forwarded to the label.
 */
package app.ekyc3;

import res.LayoutIds;
import res.StyleableIds;
import res.ViewIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class LabeledTextFrame extends FrameLayout {

    public TextView textView;

    /**
     * Width cap in pixels, where 0 means no cap. Without the attribute it stays 0.
     */
    public int maxWidth;

    public final void initAttributes(AttributeSet attributeSet2) {
        // Attaching to this makes the inflated views children of the frame, which is why
        // findViewById on the next line can find the label.
        LayoutInflater.from(getContext()).inflate(LayoutIds.labeledTextFrame, this, true);
        textView = (TextView) findViewById(ViewIds.labelText);
        if (attributeSet2 != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attributeSet2, StyleableIds.labeledTextFrameStyleable);
            CharSequence text = attributes.getText(StyleableIds.text);
            if (text != null) {
                this.textView.setText(text);
            }
            int textSize = attributes.getDimensionPixelSize(StyleableIds.textSize, 0);
            // A result of 0 means the attribute is absent or zero, and the label keeps the size
            // from its layout.
            if (textSize > 0) {
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, because getDimensionPixelSize has already
                // converted the value to pixels. For example, 14sp at a scale of 2.0 arrives as 28
                // and is applied as 28px, not 28sp.
                this.textView.setTextSize(0, textSize);
            }
            this.maxWidth = attributes.getDimensionPixelSize(StyleableIds.maxWidth, 0);
            // The TypedArray is recycled only after every attribute has been read.
            attributes.recycle();
        }
    }

    public LabeledTextFrame(Context context) {
        super(context);
        this.maxWidth = 0;
        initAttributes(null);
    }

    public LabeledTextFrame(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.maxWidth = 0;
        initAttributes(attributeSet);
    }

    public LabeledTextFrame(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.maxWidth = 0;
        initAttributes(attributeSet);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Example: with maxWidth 300 and a new width of 420, the layout width becomes 300 and a
        // new layout runs. On that pass 300 is not greater than 300, so the cap is not applied
        // again.
        if (this.maxWidth > 0 && width > this.maxWidth) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = this.maxWidth;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setBackgroundTintList(ColorStateList colorStateList) {
        // The tint goes to the label rather than the frame, so the frame's own background tint is
        // left unchanged.
        this.textView.setBackgroundTintList(colorStateList);
    }
}
