/*
 * Accepts a non-null String and discards it, acting as a no-op consumer.
 */
package app.housedetail

internal object StringConsumer : (String) -> Unit {
    override fun invoke(p1: String) = Unit
}
