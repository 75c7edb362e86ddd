package dispatch

/**
 * An object which wraps system date time behavior.
 */
internal object Clock {

    /**
     * Wall-clock milliseconds since the Unix epoch; jumps if the device clock changes.
     */
    fun now(): Long {
        return System.currentTimeMillis()
    }
}
