/*
 * Runs the screen that guides the user to the card's chip reading position by linking a
 * ChipReadPositionPresenter to this fragment and its activity. onAttach builds the presenter once
 * from a static shared ChipRequestAdapter, gets the video reader, opens the NFC session for the
 * AppCompatActivity and adds a back-press callback that onDestroy removes. onViewCreated binds the
 * header and content views and applies the presenter's current request. onResume finishes the
 * activity in multi-window mode and otherwise calls finishRecording at stage 1. onPause disables
 * the session request, pauses the video and cancels the timeout. finishRecording shows the cached
 * video when recording has finished, and otherwise schedules the timeout after 17 seconds.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.document.chip.support.ChipReadPositionDetectionActivity;
import asia.liquidinc.ekyc.applicant.document.chip.support.ui.ChipHeaderView;
import asia.liquidinc.ekyc.applicant.document.chip.support.ui.ChipReadPositionDetectionContentView;

import androidx.core.os.HandlerCompat;

import idcard.NfcCardController;

import java.io.File;


import app.ekyc3.ActivityRef;
import app.ekyc3.CardReaderProvider;
import app.ekyc3.ChipPositionBackPressCallback;
import app.ekyc3.ChipAction;
import app.ekyc3.ChipReaderMarker;
import app.ekyc3.ChipReadPositionPresenter;
import app.ekyc3.ChipSessionHolder;
import app.ekyc3.ActionAdapter;
import app.ekyc3.ChipFlowMarkerImpl;
import app.ekyc3.ChipRequestAdapter;
import app.ekyc3.ChipRequestAdapterHolder;
import app.ekyc3.DocumentSpec;
import app.ekyc3.EmptyListener;
import app.ekyc3.EmptyMarker2;
import core.HeaderBackListener;
import app.ekyc3.MultiWindowChecker;
import app.ekyc3.Placeholder;
import app.ekyc3.ScanTag;
import app.ekyc3.ScreenDeps;
import app.ekyc3.ServiceLocator;
import app.ekyc3.SharedConfigHolder;
import app.ekyc3.StateHolder4;
import app.ekyc3.TimeoutTask;
import app.ekyc3.VibrationHelper;
import app.ekyc3.ValueHolder22;
import app.ekyc3.VideoDownloader;

public class ChipReadPositionDetectionFragment extends Fragment implements ScanTag, DocumentSpec, ChipReaderMarker, EmptyMarker2, ChipAction {

    /**
     * controller is created in onAttach and kept on later attaches. presenter holds the NFC
     * session and is rebuilt on each attach that has an activity.
     */
    public ChipReadPositionPresenter controller;
    public ChipHeaderView headerView;
    public ChipReadPositionDetectionContentView contentView;
    public ChipSessionHolder presenter;
    public VideoDownloader recorderHolder;

    /**
     * An async handler on the main looper, used only to post and cancel timeoutRunnable.
     */
    public final Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());
    /**
     * Posted by finishRecording and removed again in finishRecording and onPause.
     */
    public final TimeoutTask timeoutRunnable = new TimeoutTask(this);

    public ChipPositionBackPressCallback activityObserver;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (controller == null) {
            Context applicationContext = context.getApplicationContext();
            applicationContext.getApplicationContext();
            // Created lazily on the first attach. The instance is shared by all three holders
            // built below and by later screens.
            if (SharedConfigHolder.instance == null) {
                SharedConfigHolder.instance = new ChipRequestAdapter(ServiceLocator.getApiFacade());
            }
            ChipRequestAdapter facade = SharedConfigHolder.instance;
            ScreenDeps deps = new ScreenDeps(new ValueHolder22(facade), new ChipRequestAdapterHolder(facade), new StateHolder4(facade));
            controller = new ChipReadPositionPresenter(deps, new VibrationHelper(applicationContext, new EmptyListener()));
        }
        // The reader is fetched once and reused. finishRecording later reads its state and
        // context.
        if (recorderHolder == null) {
            recorderHolder = CardReaderProvider.getReader(context.getApplicationContext());
        }

        final ComponentActivity activity = getActivity();
        // Without an activity, the method stops before the NFC session, the presenter links and
        // the back callback are set up.
        if (activity == null) return;
        if (!(activity instanceof AppCompatActivity)) {
            throw new IllegalArgumentException("Context used in iTrust must be AppCompatActivity.");
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        NfcCardController adapter = new NfcCardController(appCompatActivity);
        presenter = new ChipSessionHolder(adapter, new Placeholder());
        // The activity must also implement ActivityRef. Otherwise this cast throws
        // ClassCastException.
        ActivityRef activityRef = (ActivityRef) activity;
        controller.view = this;
        controller.activity = activityRef;
        activityObserver = new ChipPositionBackPressCallback(this);
        // The callback is added without an owner, so it stays until onDestroy removes it.
        activity.getOnBackPressedDispatcher().addCallback(activityObserver);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.chipReadPositionDetection, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ChipReadPositionPresenter controller = this.controller;
        // controller.view is this same fragment, set in onAttach.
        ChipReadPositionDetectionFragment fragment = (ChipReadPositionDetectionFragment) controller.view;
        View root = fragment.getView();
        if (root != null) {
            fragment.headerView = (ChipHeaderView) root.findViewById(ViewIds.chipHeader);
            fragment.headerView.setBackButtonListener(new HeaderBackListener(fragment));
            fragment.contentView = (ChipReadPositionDetectionContentView) root.findViewById(ViewIds.chipReadPositionContent);
            fragment.contentView.setOnViewUpdatedListener(new ChipFlowMarkerImpl());
            fragment.contentView.getWorkingView().setViewUpdatedListener(new ActionAdapter(fragment));
        }
        // Applies the presenter's current request so that a newly created view matches the present
        // state.
        controller.applyState(controller.model.navigator.value.request);
    }

    @Override
    public final void onResume() {
        super.onResume();
        boolean inMultiWindow = MultiWindowChecker.isInMultiWindow(getActivity());
        ChipReadPositionPresenter controller = this.controller;
        if (inMultiWindow) {
            ((ChipReadPositionDetectionActivity) controller.activity).finish();
        } else {
            int status = controller.model.navigator.value.request.stage;
            // Stage 0 throws, stage 1 finishes recording, and any other stage does nothing here.
            if (status == 0) {
                throw new NullPointerException();
            }
            if (status == 1) {
                ((ChipReadPositionDetectionFragment) controller.view).finishRecording();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        ChipReadPositionDetectionFragment fragment = (ChipReadPositionDetectionFragment) controller.view;
        ChipSessionHolder presenter = fragment.presenter;
        // Disables the request that finishRecording enables, so the session is on only between
        // resume and pause.
        presenter.request.disable();
        fragment.contentView.getWorkingView().videoView.pause();
        fragment.handler.removeCallbacks(fragment.timeoutRunnable);
    }

    @Override
    public final void onDestroy() {
        activityObserver.remove();
        super.onDestroy();
    }

    public final void finishRecording() {
        ChipSessionHolder presenter = this.presenter;
        presenter.request.enable();

        VideoDownloader recorderHolder = this.recorderHolder;
        int state;
        // The reader's state is read under its own lock.
        synchronized (recorderHolder) {
            state = recorderHolder.state;
        }
        Uri uri;
        File videoFile;
        // For example, state 2 with the temporary file in the cache dir gives a file uri. State 2
        // without the file, or any other state, gives null.
        if (state == 2 && (videoFile = new File(recorderHolder.context.getCacheDir(), "liquidekycsdkvideotemp.mp4")).exists()) {
            uri = Uri.fromFile(videoFile);
        } else {
            uri = null;
        }
        ChipReadPositionDetectionContentView contentView = this.contentView;
        contentView.videoUri = uri;
        // Fallback is requested whether or not a uri was found; the view shows it only without a uri.
        contentView.fallbackRequested = true;
        contentView.setState(contentView.state);
        // Any pending timeout is removed before a new one may be posted, so at most one is queued.
        handler.removeCallbacks(timeoutRunnable);
        if (uri == null) {
            // The timeout is posted only when there is no video, and runs after 17000 ms, which is
            // 17 seconds.
            handler.postDelayed(timeoutRunnable, 17000L);
        }
    }
}
