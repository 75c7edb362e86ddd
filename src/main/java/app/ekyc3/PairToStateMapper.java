/*
 * Transforms a Pair of CodeLabel and LabelPair into a ResponseAdapter. The adapter wraps a
 * SessionInitializer built from the factory's data source, the label's title, and the pair's key
 * and value.
 */
package app.ekyc3;

import android.util.Pair;

public final class PairToStateMapper implements Transformer {
  public final ComponentBundle2 factory;

  public PairToStateMapper(ComponentBundle2 factory) {
    this.factory = factory;
  }

  @Override
  public final Object apply(Object pair) {
    // The input must be a Pair holding a CodeLabel and a LabelPair, or the casts throw
    // ClassCastException.
    Pair p = (Pair)pair;
    CodeLabel codeLabel = (CodeLabel)p.first;
    LabelPair labelPair = (LabelPair)p.second;

    String key = codeLabel.title;
    String label = labelPair.key;
    String source = labelPair.value;

    ErrorMapper5 errorMapper = this.factory.dataSource;
    errorMapper.getClass();
    SessionInitializer chain = new SessionInitializer(
        errorMapper,
        key,
        label,
        source);

    return new ResponseAdapter(chain);
  }
}
