/*
 * Pairs the code label from the source's repository with the scheduler's label pair. When both are
 * present, onSuccess receives them as an Android Pair. If either is null, onError receives a new
 * ChipDataException.
 */
package app.ekyc3;

import android.util.Pair;

import asia.liquidinc.ekyc.repackage.ChipDataException;

public final class ResultPairProvider implements ResultListener3 {

    public final ComponentBundle2 source;

    public ResultPairProvider(ComponentBundle2 source) {
        this.source = source;
    }

    @Override
    public final void onResult(CallbackWrapper callbackWrapper) {

        CodeLabel token = source.repository.codeLabel;
        LabelPair labelPair = source.scheduler.state;

        if (token != null && labelPair != null) {
            Pair pair = Pair.create(token, labelPair);
            callbackWrapper.callback.onSuccess(pair);
        } else {
            ChipDataException e = new ChipDataException();
            callbackWrapper.callback.onError(e);
        }
    }
}
