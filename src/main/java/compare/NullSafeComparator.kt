/*
 * Compares nullable values so that null sorts first, and non-null values use their own compareTo.
 */
package compare

/**
 * order = [null, 100, 200]
 **/
open class NullSafeComparator {
    companion object {
        @JvmStatic
        fun <T : Comparable<T>?> compareNullSafe(first: T, second: T): Int {
            // The same reference, including both being null, gives 0.
            if (first === second) return 0
            if (first == null) return -1
            if (second == null) return 1
            return first.compareTo(second)
        }
    }
}
