/*
 * Immutable bundle of four collaborators: a read context, a card quality analyzer, a chip verifier
 * and a detection source holder, each set once in the constructor.
 */
package app.ekyc3;

public final class VerificationDependencies {
  public final ReadContext network;
  public final CardQualityAnalyzer storage;
  public final ChipVerifier session;
  public final DetectionSourceHolder tracker;

  public VerificationDependencies(ReadContext network, CardQualityAnalyzer storage, ChipVerifier session, DetectionSourceHolder tracker) {
    this.network = network;
    this.storage = storage;
    this.session = session;
    this.tracker = tracker;
  }
}
