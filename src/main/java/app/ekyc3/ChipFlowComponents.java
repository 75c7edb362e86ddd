/*
 * Immutable bundle of four collaborators, a camera module, a token-store session, a
 * FlowController2 config and a router, all set once in the constructor. EmptyMarker adds no
 * methods.
 */
package app.ekyc3;

public final class ChipFlowComponents implements EmptyMarker {
    public final EmptyPlaceholder cameraModule;
    public final TokenStore session;
    public final FlowController2 config;
    public final Placeholder router;

    public ChipFlowComponents(EmptyPlaceholder cameraModule, TokenStore session, FlowController2 config, Placeholder router) {
        this.cameraModule = cameraModule;
        this.session = session;
        this.config = config;
        this.router = router;
    }
}
