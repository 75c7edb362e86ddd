/*
 * Mutable cursor that pairs a fixed CaptureMode with a position starting at 1.
 */
package app.ekyc3;

public final class CursorState {
  public final CaptureMode source;
  public int position;

  public CursorState(CaptureMode source) {
    this.source = source;

    this.position = 1;
  }
}
