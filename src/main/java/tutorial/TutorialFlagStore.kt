/*
 * Abstraction for recording the division-delete tutorial flag's value.
 */
package tutorial

interface TutorialFlagStore {
    fun setDivisionDeleteTutorialFlag(flag: Boolean)
}
