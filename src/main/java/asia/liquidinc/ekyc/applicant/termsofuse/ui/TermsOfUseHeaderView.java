/*
 * Header for the terms-of-use screen, holding a back button and a title, with setters for the back
 * button's click listener and the title color.
 */
package asia.liquidinc.ekyc.applicant.termsofuse.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TermsOfUseHeaderView extends RelativeLayout {
  public ImageButton backButton;
  public TextView titleView;

  public TermsOfUseHeaderView(Context context) {
    super(context);
  }

  /**
   * Only this constructor inflates and binds the children; both setters need it, since the other
   * constructors leave the fields null.
   */
  public TermsOfUseHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(LayoutIds.terms_terms_of_use_header_view, this, true);
    backButton = findViewById(ViewIds.backButton);
    titleView = findViewById(ViewIds.title);
  }

  public TermsOfUseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setBackButtonListener(OnClickListener listener) {
    backButton.setOnClickListener(listener);
  }

  public void setTitleTextColor(int color) {
    titleView.setTextColor(color);
  }
}
