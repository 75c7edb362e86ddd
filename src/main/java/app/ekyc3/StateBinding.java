/*
 * Immutable pairing of a CardQualityAnalyzer and a ChipVerifier, fixed at construction.
 */
package app.ekyc3;

public final class StateBinding {

    public final CardQualityAnalyzer viewHost;
    public final ChipVerifier cardModel;

    public StateBinding(
            CardQualityAnalyzer viewHost,
            ChipVerifier cardModel
    ) {
        this.viewHost = viewHost;
        this.cardModel = cardModel;
    }
}
