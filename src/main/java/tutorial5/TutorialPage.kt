package tutorial5

/**
 * Pages of the photo diary explanation pager (TutorialPagerAdapter); the fifth page is the last one, index 3.
 */
enum class TutorialPage(val position: Int) {
    SECOND_TUTORIAL(0),
    THIRD_TUTORIAL(1),
    FOURTH_TUTORIAL(2)
}
