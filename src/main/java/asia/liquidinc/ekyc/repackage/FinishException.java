package asia.liquidinc.ekyc.repackage;

/**
 * Thrown by ProgressListener.onFinish when finishing fails.
 */
public final class FinishException extends Exception {
}
