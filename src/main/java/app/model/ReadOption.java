/*
 * Read options carrying explicit integer codes 0 to 9, each matching its declaration position;
 * getCode returns that code.
 */
package app.model;

public enum ReadOption {
  COMPLY_HE(0),

  READ_FACE(1),

  COMPLY_TO(2),

  COMPLY_CHI(3),

  READ(4),

  COMPLY_HO(5),

  FRONT_FACE(6),

  FRONT(7),

  FRONT_BACK_FACE(8),

  FRONT_BACK(9);

  private int code;

  ReadOption(final int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
