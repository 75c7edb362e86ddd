/*
 * Supplies six inset values: top, bottom, left, right, start and end.
 */
package app.ekyc3;

public interface DimensionSource {
  int getTopInset();

  int getBottomInset();

  int getLeftInset();

  int getRightInset();

  int getStartInset();

  int getEndInset();
}
