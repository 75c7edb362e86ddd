/*
 * Open, empty subclass of NullSafeComparatorExt that adds no members of its own.
 */
package compare

open class NullSafeComparatorExtLeaf : NullSafeComparatorExt()
