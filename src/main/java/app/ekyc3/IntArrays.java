/*
 * Linear search for an int value, where a null array counts as not containing it.
 */
package app.ekyc3;

public abstract class IntArrays {
  public static boolean contains(int[] array, int value) {
    if (array == null) {
      return false;
    }

    for (int item : array) {
      if (item == value) {
        return true;
      }
    }

    return false;
  }
}
