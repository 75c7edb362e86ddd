package app.ekyc3;

/**
 * Each session creates and owns its own DetectionSource.
 */
public final class ScanSession2 {
  public final DetectionSource store = new DetectionSource();
}
