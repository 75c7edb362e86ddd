/*
 * Holds one DetectionSource, created with the holder and never replaced.
 */
package app.ekyc3;

public final class DetectionSourceHolder {
  public final DetectionSource store = new DetectionSource();
}
