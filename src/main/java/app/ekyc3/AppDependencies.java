/*
 * Bundles the collaborators a flow needs; each is assigned once in the constructor and cannot be
 * replaced. A static helper also turns a throwable into a ResultInfo that carries a status and an
 * error code.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipDataException;
import asia.liquidinc.ekyc.repackage.ChipRethrowException;
import asia.liquidinc.ekyc.repackage.ChipWrapException;
import asia.liquidinc.ekyc.repackage.ThrowableWrapperException;
import asia.liquidinc.ekyc.repackage.WrappedCheckedException;
import asia.liquidinc.ekyc.repackage.WrappedException;

public final class AppDependencies {
    public final CardSource settings;
    public final Marker5 agreementApi;
    public final ChipDataMarker navigator;
    public final ModelObserver resultReporter;
    public final Marker6 eventLogger;
    public final Tag2 faceApi;
    public final ConfigSource session;
    public final LabelPairHolder stateHolder;
    public final ConfigHolder4 timer;
    public final ComponentBundle2 cache;
    public final FlowBundle nfcManager;
    public final ServiceBundle services;
    public final ChipReaderListener mainThread;
    public final ChipReaderListener ioThread;
    public final ChipReaderListener computeThread;
    public final CaptureCommand clock;

    /**
     * Parameters are matched by position, and several names differ from their fields: source
     * becomes settings, config becomes agreementApi, reporter becomes resultReporter and logger
     * becomes eventLogger. Each ThreadDispatcher is stored in the ChipReaderListener field of the
     * same role, mainExec in mainThread, ioExec in ioThread and computeExec in computeThread.
     * Swapping two arguments of the same type compiles silently.
     */
    public AppDependencies(
                           CardSource source, Marker5 config,
                           ChipDataMarker navigator,
                           ModelObserver reporter,
                           Marker6 logger,
                           Tag2 faceApi,
                           ConfigSource session,
                           LabelPairHolder stateHolder,
                           ConfigHolder4 timer,
                           ComponentBundle2 cache,
                           FlowBundle nfcManager,
                           ServiceBundle services,
                           ThreadDispatcher mainExec,
                           ThreadDispatcher ioExec,
                           ThreadDispatcher computeExec,
                           CaptureCommand clock) {
        this.settings = source;
        this.agreementApi = config;
        this.navigator = navigator;
        this.resultReporter = reporter;
        this.eventLogger = logger;
        this.faceApi = faceApi;
        this.session = session;
        this.stateHolder = stateHolder;
        this.timer = timer;
        this.cache = cache;
        this.nfcManager = nfcManager;
        this.services = services;
        this.mainThread = mainExec;
        this.ioThread = ioExec;
        this.computeThread = computeExec;
        this.clock = clock;
    }


    /**
     * Maps an error to a ResultInfo with a status and code. The first matching instanceof wins, so
     * a subclass checked after its parent would get the parent's code. The appDependencies
     * argument is not read.
     */
    public static app.result.ResultInfo toErrorInfo(AppDependencies appDependencies, Throwable error) {
        app.result.ResultStatus errorType;
        String code;
        String firstValue;
        String secondValue;
        if (error instanceof ChipRethrowException) {
            errorType = app.result.ResultStatus.ERROR;
            code = "SE94002";
        } else if (error instanceof ChipWrapException) {
            errorType = app.result.ResultStatus.ERROR;
            code = "SE90002";
        } else if (error instanceof StringSource) {
            errorType = app.result.ResultStatus.MAINTENANCE;
            StringSource stringSourceException = (StringSource) error;
            code = "SE10002";
            firstValue = stringSourceException.getFirstValue();
            secondValue = stringSourceException.getSecondValue();
            return new app.result.ResultInfo(errorType, code, firstValue, secondValue);
        } else if (error instanceof ChipDataException) {
            errorType = app.result.ResultStatus.ERROR;
            code = "SE90001";
        } else if (error instanceof WrappedCheckedException) {
            errorType = app.result.ResultStatus.ERROR;
            code = "SE94003";
        } else if (error instanceof WrappedException) {
            // Only these two branches use a status other than ERROR or MAINTENANCE.
            // WrappedException maps to TERMS_DO_NOT_AGREE and ThrowableWrapperException to
            // COMMUNICATION_FAILURE.
            errorType = app.result.ResultStatus.TERMS_DO_NOT_AGREE;
            code = "SE60001";
        } else if (error instanceof ThrowableWrapperException) {
            errorType = app.result.ResultStatus.COMMUNICATION_FAILURE;
            code = "SE05001";
        } else {
            errorType = app.result.ResultStatus.ERROR;
            code = "SE90000";
        }
        // Every branch except StringSource reaches this point, so those results always carry null
        // detail values.
        firstValue = null;
        secondValue = null;
        return new app.result.ResultInfo(errorType, code, firstValue, secondValue);
    }
}
