/*
 * Hosts the terms-of-use screen. onCreate sets the layout, calls ServiceLocator.getApiFacade, and
 * passes the "terms_of_use_settings" intent extra into the arguments of a TermsOfUseHostFragment
 * placed in the fragment container. When the activity pauses while finishing, cleanUp is handed to
 * a ThreadDispatcher shared through GlobalHolder.pendingRequest.
 */
package asia.liquidinc.ekyc.applicant.termsofuse;

import res.LayoutIds;
import res.ViewIds;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ekyc3.ChipMarker;
import app.ekyc3.ExecutorRegistry;
import app.ekyc3.GlobalHolder;
import app.ekyc3.GlobalStore;
import app.ekyc3.HttpClientFactory;
import app.ekyc3.Placeholder;
import app.ekyc3.ServiceLocator;
import app.ekyc3.SessionStateHolder;
import app.ekyc3.FlowStateListenerHolder;
import app.ekyc3.ThreadDispatcher;

import asia.liquidinc.ekyc.repackage.TermsOfUseHostFragment;

import java.io.Serializable;

public class TermsOfUseActivity extends AppCompatActivity implements ChipMarker {
  public final Placeholder lifecycleHelper =
    HttpClientFactory.createClient();

  /**
   * Stops executors through ExecutorRegistry and clears three static holders, releasing the global
   * state the flow kept.
   */
  public final void cleanUp() {
    ExecutorRegistry.stopAll(4);
    GlobalStore.instance = null;
    FlowStateListenerHolder.sharedConfig = null;
    SessionStateHolder.current = null;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.terms_terms_of_use_activity);

    ServiceLocator.getApiFacade();

    Serializable termsOfUseSettings = getIntent().getSerializableExtra("terms_of_use_settings");

    FragmentManager fragmentManager = getSupportFragmentManager();
    // The fragment is added only when the container is empty. After recreation the fragment
    // manager restores the earlier fragment with its arguments, and replacing it would discard
    // that fragment's state.
    if (fragmentManager.findFragmentById(ViewIds.fragmentContainer) == null) {
      Fragment fragment = new TermsOfUseHostFragment();
      Bundle bundle = new Bundle();
      bundle.putSerializable("terms_of_use_settings", termsOfUseSettings);
      fragment.setArguments(bundle);
      fragmentManager.beginTransaction()
        .replace(ViewIds.fragmentContainer, fragment)
        .commit();
    }
  }

  @Override
  public final void onPause() {
    super.onPause();

    // isFinishing separates a real exit from a pause the activity will return from. The dispatcher
    // is created once and then reused from the static holder.
    if (isFinishing()) {
      ThreadDispatcher executor = GlobalHolder.pendingRequest;
      if (executor == null) {
        executor = new ThreadDispatcher("cleanUp");
        GlobalHolder.pendingRequest = executor;
      }
      executor.onStart(this::cleanUp);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }
}
