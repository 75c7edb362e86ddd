/*
 * Sets twelve static singleton fields held by other classes to null in one call.
 * ConfigSourceHolder, ServiceLocator, ScanStateHolder and SharedStateHolder are not touched, so
 * their fields stay set.
 */
package app.ekyc3;

public abstract class SingletonReleaser {

    public static void releaseStatics() {
        AppComponentProvider.instance = null;
        InstanceHolder3.builder = null;
        InstanceHolder.instance = null;
        ChipSettingsHolder.settings = null;
        PhaseTimerHolder.instance = null;
        SharedDetectionSourceHolder.service = null;
        LpSingleton.instance = null;
        ChipServiceHolder.service = null;
        CardQualityAnalyzerHolder.instance = null;
        DebounceTimerHolder.instance = null;
        DocumentFlowStateHolder.service = null;
        SharedHandlerHolder.instance = null;
    }

}
