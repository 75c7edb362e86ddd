/*
 * Next button for the terms-of-use screen: an inflated button view with a label, whose enabled
 * state, click listener, text color and state-dependent background are set by the caller.
 */
package asia.liquidinc.ekyc.applicant.termsofuse.ui;

import res.DimenIds;
import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TermsOfUseNextButtonView extends RelativeLayout {
  public View buttonView;
  public TextView labelView;

  public TermsOfUseNextButtonView(Context context) {
    super(context);
  }

  public TermsOfUseNextButtonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(LayoutIds.terms_terms_of_use_next_button_view, this, true);
    buttonView = findViewById(ViewIds.nextButtonView);
    labelView = findViewById(ViewIds.nextButtonLabel);
  }

  public TermsOfUseNextButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Builds one rounded rectangle per state, both using the same corner radius from resources. The
   * negative state_enabled entry matches when the view is disabled. The two state sets exclude
   * each other, so their order does not change which drawable shows.
   */
  public final void setBackgroundColors(int disabledColor, int enabledColor) {
    float radius = getResources().getDimension(DimenIds.nextButtonCornerRadius);

    StateListDrawable stateListDrawable = new StateListDrawable();

    GradientDrawable disabledDrawable = new GradientDrawable();
    disabledDrawable.setCornerRadius(radius);
    disabledDrawable.setColor(disabledColor);
    stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);

    GradientDrawable enabledDrawable = new GradientDrawable();
    enabledDrawable.setCornerRadius(radius);
    enabledDrawable.setColor(enabledColor);
    stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);

    buttonView.setBackground(stateListDrawable);
  }

  @Override
  public void setEnabled(boolean enabled) {
    // View.setEnabled does not reach child views, so the button view and label are updated too.
    // This lets the state-list background and any state-dependent label color switch.
    super.setEnabled(enabled);
    buttonView.setEnabled(enabled);
    labelView.setEnabled(enabled);
  }

  public void setButtonListener(OnClickListener listener) {
    buttonView.setOnClickListener(listener);
  }

  public void setTextColor(int color) {
    labelView.setTextColor(color);
  }
}
