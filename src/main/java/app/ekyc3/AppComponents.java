/*
 * Holds one reference to each of 28 collaborators, fixed at construction, so other code can pass a
 * single object instead of many separate arguments. Each public final field is set once from one
 * constructor parameter and is never reassigned. The class has no behaviour of its own. Field
 * names do not describe the types they hold, so check a field's declared type, not its name,
 * before using it.
 */
package app.ekyc3;

import core.CaptureOrchestrator;
import core.ChipReadCoordinator;

public final class AppComponents {
    /**
     * Field names and types differ throughout. For example, cameraConfig holds a StateBinding,
     * storage holds a FlowStepRunner and network holds a ChipReadCoordinator. Select a component
     * by its declared type.
     */
    public final StateBinding cameraConfig;
    public final FlowStepRunner storage;
    public final ChipReadCoordinator network;
    public final ScanDependencies dispatcher;
    public final ImageCandidateHolder3 clock;
    public final VerificationDependencies tracker;
    public final RequestPair logger;
    public final StateHolder scheduler;
    public final SessionHolder4 imageSource;
    public final ChipDataWrapper parser;
    public final SessionHolder reader;
    public final ResultPair2 validator;
    public final SourceHolder keyStore;
    public final TokenStoreHolder session;
    /**
     * uploader and network hold the two types imported from the core package. Every other field
     * type is resolved from this package.
     */
    public final CaptureOrchestrator uploader;
    public final ExecutorHolder encoder;
    public final ResultApplier analyzer;
    public final ResultHolder resolver;
    public final FinishChecker timer;
    public final PermissionErrorReporter formatter;
    public final ResultEventBuilder notifier;
    public final ErrorApplier renderer;
    public final StateResetter compressor;
    public final SessionHolder7 provider;
    public final CardCaptureController recorder;
    public final CapturePolicy checker;
    public final ControllerHolder cache;
    public final SessionStateResetter auth;

    /**
     * The parameter order differs from the field order only in names; callers must follow this
     * parameter list.
     */
    public AppComponents(StateBinding stateBinding, FlowStepRunner flowStepRunner, ChipReadCoordinator networkClient, ScanDependencies scanDependencies, ImageCandidateHolder3 clock, VerificationDependencies verificationDependencies, RequestPair requestPair, StateHolder stateHolder, SessionHolder4 sessionHolder4, ChipDataWrapper chipDataWrapper, SessionHolder sessionHolder, ResultPair2 resultPair2, SourceHolder sourceHolder, TokenStoreHolder session, CaptureOrchestrator uploader, ExecutorHolder executorHolder, ResultApplier resultApplier, ResultHolder resultHolder, FinishChecker finishChecker, PermissionErrorReporter permissionErrorReporter, ResultEventBuilder resultEventBuilder, ErrorApplier errorApplier, StateResetter stateResetter, SessionHolder7 sessionHolder7, CardCaptureController cardCaptureController, CapturePolicy checker, ControllerHolder controllerHolder, SessionStateResetter sessionStateResetter) {
        // No argument is checked. A null passed here is stored as is and only fails later, when
        // the field is dereferenced.
        this.cameraConfig = stateBinding;
        this.storage = flowStepRunner;
        this.network = networkClient;
        this.dispatcher = scanDependencies;
        this.clock = clock;
        this.tracker = verificationDependencies;
        this.logger = requestPair;
        this.scheduler = stateHolder;
        this.imageSource = sessionHolder4;
        this.parser = chipDataWrapper;
        this.reader = sessionHolder;
        this.validator = resultPair2;
        this.keyStore = sourceHolder;
        this.session = session;
        this.uploader = uploader;
        this.encoder = executorHolder;
        this.analyzer = resultApplier;
        this.resolver = resultHolder;
        this.timer = finishChecker;
        this.formatter = permissionErrorReporter;
        this.notifier = resultEventBuilder;
        this.renderer = errorApplier;
        this.compressor = stateResetter;
        this.provider = sessionHolder7;
        this.recorder = cardCaptureController;
        this.checker = checker;
        this.cache = controllerHolder;
        this.auth = sessionStateResetter;
    }
}
