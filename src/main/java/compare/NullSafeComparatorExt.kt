/*
 * Open, empty subclass of NullSafeComparator that adds no members.
 */
package compare

open class NullSafeComparatorExt : NullSafeComparator()
