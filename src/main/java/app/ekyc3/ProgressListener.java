package app.ekyc3;

import asia.liquidinc.ekyc.repackage.FinishException;

/**
 * Reports progress as current of total; onFinish may throw FinishException.
 */
public interface ProgressListener {

    void onProgress(int current, int total);

    void onFinish()
            throws FinishException;
}
