/*
 * Hosts the chip read-position detection fragment and marks the position as detected when a new
 * intent arrives. onCreate adds the fragment only when the container is empty. onNewIntent walks
 * the attached fragments, and for each DocumentSpec fragment whose request has no step yet, it
 * vibrates, binds POSITION_DETECTED and asks the presenter to update the position. onPause clears
 * a static shared holder, but only when the activity is finishing.
 */
package asia.liquidinc.ekyc.applicant.document.chip.support;

import res.LayoutIds;
import res.ViewIds;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Collection;

import asia.liquidinc.ekyc.repackage.ChipReadPositionDetectionFragment;


import app.ekyc3.ActivityRef;
import app.ekyc3.ChipReadPositionPresenter;
import app.ekyc3.DocumentSpec;
import app.ekyc3.PositionKind;
import app.ekyc3.SharedConfigHolder;
import app.ekyc3.VibrationHelper;

/**
 * Chip read position detection Activity
 */
public class ChipReadPositionDetectionActivity extends AppCompatActivity implements ActivityRef {

    public static final int DEFAULT_STATE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.chip_read_position_detection_activity);

        // Add the detection fragment unless it is already present
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment into the container,
        // so adding another would stack a duplicate.
        if (manager.findFragmentById(ViewIds.fragment_container) == null) {
            ChipReadPositionDetectionFragment fragment = new ChipReadPositionDetectionFragment();
            manager.beginTransaction()
                    .replace(ViewIds.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            Collection<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof DocumentSpec) {
                    DocumentSpec shootFragment = (DocumentSpec) fragment;
                    // The presenter is reached through the concrete fragment type to get at its
                    // model and router.
                    ChipReadPositionPresenter controller = ((ChipReadPositionDetectionFragment) shootFragment).controller;
                    // Handle only while no detection result is set
                    if (controller.model.router.state.request.step == null) {
                        ((VibrationHelper) controller.router).vibrateLong();
                        // The result is bound before updatePosition runs, so the update reads the
                        // detected position.
                        controller.model.presenter.config.bindResult(PositionKind.POSITION_DETECTED);
                        controller.updatePosition();
                    }
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Clear the shared holder when the activity is finishing
        if (isFinishing()) {
            // isFinishing is false for an ordinary pause, so the holder survives backgrounding and
            // is cleared only when the activity is being closed.
            SharedConfigHolder.instance = null;
        }
    }

}
