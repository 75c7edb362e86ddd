package app.ekyc3;

public abstract class SingletonReleaser {

    /**
     * Nulls each listed static holder; a holder missing from this list keeps its instance.
     */
    public static void releaseStatics() {
        AppComponentProvider.instance = null;
        InstanceHolder3.builder = null;
        InstanceHolder.instance = null;
        ChipSettingsHolder.settings = null;
        SharedHolder3.instance = null;
        ServiceHolder3.service = null;
        LpSingleton.instance = null;
        ChipServiceHolder.service = null;
        CardQualityAnalyzerHolder.instance = null;
        ServiceLocator3.instance = null;
        ServiceHolder7.service = null;
        SharedHandlerHolder.instance = null;
    }

}
