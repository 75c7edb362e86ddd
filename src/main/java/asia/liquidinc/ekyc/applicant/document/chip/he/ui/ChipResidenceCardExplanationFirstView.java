/*
 * Inflates the first explanation panel and makes its how-to-read link open a fixed web page
 * through an ACTION_VIEW intent.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;
import res.ViewIds;


import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class ChipResidenceCardExplanationFirstView extends LinearLayout {
    public ChipResidenceCardExplanationFirstView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.chipResidenceCardExplanationFirst, this, true);
        // This has to run after inflation, because the link view is looked up among the inflated
        // children.
        setUpLinkClick();
    }

    public final void setUpLinkClick()
    {
        final View linkText = findViewById(ViewIds.howToReadLink);
        linkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://support.example/guide/device-reading/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The view's own context starts the activity. startActivity throws
                // ActivityNotFoundException, which is not caught here, when no app can open the
                // page.
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
