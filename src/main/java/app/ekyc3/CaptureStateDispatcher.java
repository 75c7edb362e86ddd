/*
 * On each invocation, updates three parts of the capture session in a fixed order. First it
 * refreshes the guide for the current step, then it shows the card side view for the current step,
 * and last it moves that step's result status from 9 to 10. The first two parts run only when
 * their store's state is not completed and still has a pending capture. Each part reads the state
 * from its own holder's store.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

/**
 * 撮影ステップに応じて表示と状態を更新する
 */
public final class CaptureStateDispatcher implements VoidCallback {

    public final CapturePresenter host;

    public CaptureStateDispatcher(@NonNull final CapturePresenter host) {
        this.host = host;
    }

    @Override
    public final void invoke() {
        // ガイド表示の更新
        final ScreenPresenter preview = host.captureSession.screenPresenter;
        final CaptureState previewState = preview.store.state;
        if (!previewState.isCompleted() && isPending(previewState)) {
            // The guide is enabled unless the kind for the document code is 3.
            final boolean enabled = DocumentType.of(preview.settings.documentCode).kind != 3;
            final CardCaptureStep step = previewState.step;
            // ordinalOf(status) != 9 means status != 10; for example, status 9 gives ordinal 8 and
            // still shows the guide.
            if (step == CardCaptureStep.CARD_CAPTURE_FIRST
                    && ordinalOf(previewState.firstResult.status) != 9) {
                preview.guide.show(1, enabled);
            } else if (step == CardCaptureStep.CARD_CAPTURE_SECOND
                    && ordinalOf(previewState.secondResult.status) != 9) {
                preview.guide.show(2, enabled);
            } else if (previewState.isThirdPending()) {
                preview.guide.show(3, enabled);
            }
        }

        // 表示面の更新
        final ChipStepNavigator holder = host.captureSession.stepNavigator;
        final CaptureState holderState = holder.store.state;
        if (!holderState.isCompleted() && isPending(holderState)) {
            final CardCaptureStep step = holderState.step;
            final CardSideViews views = holder.views.sideViews;
            // Step ordinals 2, 6 and 10 select the front, diagonal and back views; any other step
            // shows nothing.
            switch (step.ordinal()) {
                case 2:
                    holder.showSide(views.front, CardSide.FRONT);
                    break;
                case 6:
                    holder.showSide(views.diagonal, CardSide.DIAGONAL);
                    break;
                case 10:
                    holder.showSide(views.back, CardSide.BACK);
                    break;
                default:
                    break;
            }
        }

        // 撮影結果の状態更新
        final StateHolder2 flowHolder = host.captureSession.stateHolder;
        final CaptureState flowState = flowHolder.store.state;
        // This part runs even when the state is completed, unlike the two parts above.
        switch (flowState.step.ordinal()) {
            case 2:
                // Changing 9 to 10 marks the result done: ordinalOf(10) is 9, so isPending then no
                // longer treats this step as pending.
                if (flowState.firstResult.status == 9) {
                    flowHolder.store.state.setFirstStatus(10);
                }
                break;
            case 6:
                if (flowState.secondResult.status == 9) {
                    flowHolder.store.state.setSecondStatus(10);
                }
                break;
            case 10:
                if (flowState.thirdResult.status == 9) {
                    flowHolder.store.state.setThirdStatus(10);
                }
                break;
            default:
                break;
        }
    }

    /** 現在のステップに未処理の撮影があるかどうか */
    private static boolean isPending(final CaptureState state) {
        final CardCaptureStep step = state.step;
        // A step is pending when its result status is not 10, for example status 3 gives ordinal
        // 2, which is not 9; for the third step, isThirdPending decides.
        return (step == CardCaptureStep.CARD_CAPTURE_FIRST && ordinalOf(state.firstResult.status) != 9)
                || (step == CardCaptureStep.CARD_CAPTURE_SECOND && ordinalOf(state.secondResult.status) != 9)
                || state.isThirdPending();
    }

    /** 1 始まりの状態値を 0 始まりに変換する (0 は不正値) */
    private static int ordinalOf(final int status) {
        // Status 0 throws NullPointerException; otherwise the value is shifted down by one, so
        // status 10 gives 9.
        if (status == 0) {
            throw new NullPointerException();
        }
        return status - 1;
    }
}
