/*
 * Header bar for the face screens. The two-argument constructor inflates its layout and keeps the
 * back button and three text views, and setBackButtonListener attaches a click handler to the back
 * button.
 */
package asia.liquidinc.ekyc.applicant.face.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FaceHeaderView extends RelativeLayout {
  public ImageButton backButton;
  public TextView titleView;
  public TextView subtitleView;
  public TextView actionView;

  public FaceHeaderView(Context context) {
    super(context);
  }

  /**
   * The other constructors skip inflation and leave every child field null, so
   * setBackButtonListener needs a view built through this one.
   */
  public FaceHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(LayoutIds.face_face_header_view, this, true);
    this.backButton = findViewById(ViewIds.backButton);
    this.titleView = findViewById(ViewIds.title);
    this.subtitleView = findViewById(ViewIds.subtitle);
    this.actionView = findViewById(ViewIds.action);
  }

  public FaceHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setBackButtonListener(OnClickListener listener) {
    this.backButton.setOnClickListener(listener);
  }
}
