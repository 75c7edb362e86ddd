/*
 * Dialog fragment that drives a push-provisioning session and reports to its host through
 * PushProvisionSessionCallback. onAttach registers two intent-sender launchers, creates the wallet
 * client if none is set and binds the host as the callback. onViewCreated then fetches the wallet
 * id, requests the session intent and launches it through G0. G0's handler turns the returned
 * session id into onSessionCreated or a failure result, and H0's handler turns token and card
 * statuses into onResult. Both ids survive recreation through the saved-state bundle.
 */
package com.google.android.gms.tapandpay.issuer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tapandpay.internal.CardServiceCallback;
import com.google.android.gms.tapandpay.internal.PaymentCallback;
import com.google.android.gms.tapandpay.internal.ImmutableListBuilder;
import walletapi.ReadOnlyList;
import walletapi.WalletApiClient;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;

import java.util.List;
import java.util.Objects;

import provisioning.SessionInfo;
import provisioning.SessionRequest;
import wallet.AmountFormatter;
import wallet.Features;
import wallet.Ids;
import wallet.Layouts;
import wallet.Styles;

public class PushProvisionSessionFragment extends DialogFragment {
	/**
	 * Host context, bound in onAttach; outcomes of the flow are delivered here.
	 */
	private PushProvisionSessionCallback callback;
	/**
	 * Launches the session-creation intent; its handler, registered in onAttach, reads the
	 * tokenization session id.
	 */
	private ActivityResultLauncher<IntentSenderRequest> G0;
	/**
	 * Its handler reads the token status, card status, issuer token id and status list from the
	 * result intent.
	 */
	private ActivityResultLauncher<IntentSenderRequest> H0;
	private SessionRequest request;

	/**
	 * Created in onAttach only while still null, and cast back to WalletApiClient for each
	 * request.
	 */
	AmountFormatter B0;
			/**
			 * walletId comes from the first request and serverSessionId from the G0 result; a
			 * restored value of either means the flow has already started.
			 */
			private String walletId;
			private String serverSessionId;
	@Override
	public void onSaveInstanceState(@RecentlyNonNull Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// These keys match the reads in onViewCreated, which restore both ids after recreation.
		bundle.putString("wallet_id", walletId);
		bundle.putString("server_session_id", serverSessionId);
	}

	@Override
	public void onViewCreated(@RecentlyNonNull View view, Bundle bundle) {
		super.onViewCreated(view, bundle);

		ImageView animation = view.findViewById(Ids.progressImage);
		((Animatable) animation.getDrawable()).start();

		Bundle args = getArguments();
		// The arguments must carry the request parcelable, or the flow cannot start.
		if (args == null || args.getParcelable("request") == null) {
			throw new IllegalStateException("Fragment must be initialized through newInstance()");
		}

		request = getArguments().getParcelable("request");
		if (bundle != null) {
			walletId = bundle.getString("wallet_id");
			serverSessionId = bundle.getString("server_session_id");
		}
		// Returning here keeps a recreated fragment from requesting and launching a second
		// session.
		if (walletId != null || serverSessionId != null) {
			return;
		}
		// Fetch the wallet id first, then create the provisioning session with it.
		WalletApiClient walletClient = (WalletApiClient) B0;
		// The session request is issued only inside the first success listener, so walletId is
		// already set when G0's handler checks it with requireNonNull.
		walletClient
				.doRead(TaskApiCall.builder().run(new PaymentCallback(walletClient)).setMethodKey(2103).build())
				.addOnSuccessListener(sessionId -> {
					this.walletId = sessionId;
					WalletApiClient sessionClient = (WalletApiClient) B0;
					sessionClient
							.doRead(TaskApiCall.builder().run(new CardServiceCallback(sessionClient, request)).setFeatures(Features.pushProvisioning).setMethodKey(2107).build())
							.addOnSuccessListener(intent -> {
								IntentSenderRequest activityResult = new IntentSenderRequest.Builder(intent).build();
								G0.launch(activityResult);
							})
							.addOnFailureListener(
									error -> {
												Log.e("PushProvisionSessFrag", "Error creating session", error);
												// A failure ends the flow with no token, no card and
												// no issuer token id.
												callback.onResult(new PushProvisionResult(
																PushProvisionResult.TokenResult.NO_TOKEN,
																PushProvisionResult.CardResult.NO_CARD,
																/* issuerTokenId= */ null,
																(ApiException) error));
											});
				})
				.addOnFailureListener(
						error -> {
									Log.e("PushProvisionSessFrag", "Error getting wallet id", error);
									callback.onResult(new PushProvisionResult(
													PushProvisionResult.TokenResult.NO_TOKEN,
													PushProvisionResult.CardResult.NO_CARD,
													/* issuerTokenId= */ null,
													(ApiException) error));
								});
	}

	@Override
	public void onAttach(@RecentlyNonNull Context context) {
		super.onAttach(context);

		// Launchers are registered during attach, before the fragment is created, as AndroidX
		// requires for registerForActivityResult.
		G0 =
				registerForActivityResult(
						new ActivityResultContracts.StartIntentSenderForResult(),
						result -> {
							if (callback == null) {
								Log.e("PushProvisionSessFrag", "Unexpected error; callback was null.");
								return;
							}

							int resultCode = result.getResultCode();
							Intent data = result.getData();

							if (resultCode == Activity.RESULT_OK && data != null) {
								// A missing session id extra, or a null walletId, throws
								// NullPointerException here instead of reporting success.
								serverSessionId = Objects.requireNonNull(data.getStringExtra("extra_tokenization_session_id"));
								callback.onSessionCreated(new SessionInfo(serverSessionId, Objects.requireNonNull(walletId)));
								return;
							}

							// Cancellation maps to status code 13; any other code is passed
							// through as the status code of the error.
							if (resultCode == Activity.RESULT_CANCELED) {
								callback.onResult(new PushProvisionResult(
												PushProvisionResult.TokenResult.NO_TOKEN,
												PushProvisionResult.CardResult.NO_CARD,
												/* issuerTokenId= */ null,
												new ApiException(new Status(13, "Operation cancelled."))));
							} else {
								callback.onResult(new PushProvisionResult(
												PushProvisionResult.TokenResult.NO_TOKEN,
												PushProvisionResult.CardResult.NO_CARD,
												/* issuerTokenId= */ null,
												new ApiException(new Status(resultCode, "Error creating session."))));
							}
						});

		H0 =
				registerForActivityResult(
						new ActivityResultContracts.StartIntentSenderForResult(),
						result -> {
							if (callback == null) {
								Log.e("PushProvisionSessFrag", "Unexpected error; callback was null.");
								return;
							}

							int resultCode = result.getResultCode();
							Intent data = result.getData();

							// With no result data the host gets no onResult call at all.
							if (data == null) {
								Log.e("PushProvisionSessFrag", "Unexpected error; result data was null.");
								return;
							}

							int tokenStatus = data.getIntExtra("extra_token_result", 0);
							int cardStatus = data.getIntExtra("extra_card_result", 0);

							List<Status> statusList = data.getParcelableArrayListExtra("extra_status_list");
							ReadOnlyList statuses;
							// Each returned Status is wrapped in an ApiException, and a missing
							// list gives an empty one.
							if (statusList == null) {
								statuses = ReadOnlyList.empty();
							} else {
								ImmutableListBuilder<ApiException> apiExceptions = new ImmutableListBuilder<>();
								for (Status status : statusList) {
									apiExceptions.append(new ApiException(status));
								}
								statuses = apiExceptions.build();
							}

							// Only RESULT_OK carries an issuer token id, which must be present;
							// cancellation and other codes give the same result with a null id.
							if (resultCode == Activity.RESULT_OK) {
								callback.onResult(new PushProvisionResult(
												tokenStatus,
												cardStatus,
												Objects.requireNonNull(data.getStringExtra("extra_issuer_token_id")),
												statuses));
							} else if (resultCode == Activity.RESULT_CANCELED) {
								callback.onResult(new PushProvisionResult(
												tokenStatus, cardStatus, /* issuerTokenId= */ null, statuses));
							} else {
								callback.onResult(new PushProvisionResult(
												tokenStatus, cardStatus, /* issuerTokenId= */ null, statuses));
							}
						});

		// A client assigned before attach is kept, so onViewCreated uses it instead of a new one.
		if (B0 == null) {
			B0 = new WalletApiClient(context);
		}

		// The host must implement the callback interface, or attach fails with ClassCastException.
		if (!(context instanceof PushProvisionSessionCallback)) {
			throw new ClassCastException(
					context + " must implement PushProvisionSessionCallback");
		} else {
			callback = (PushProvisionSessionCallback) context;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setStyle(STYLE_NO_TITLE, Styles.sessionDialog);
	}

	@RecentlyNullable
	@Override
	public View onCreateView(
			@RecentlyNonNull LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(Layouts.sessionFragment, container, /* attachToRoot= */ false);
	}

	public interface PushProvisionSessionCallback {
    void onSessionCreated(@RecentlyNonNull SessionInfo sessionInfo);
    void onResult(@RecentlyNonNull PushProvisionResult result);
  }
}
