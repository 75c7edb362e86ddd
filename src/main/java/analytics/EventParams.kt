package analytics

object EventParams {
    /** A copy of params (empty when null) changed by block; params itself is left as it is. */
    fun merge(params: Map<String, Any?>?, block: MutableMap<String, Any?>.() -> Unit): Map<String, Any?> =
        params.orEmpty().toMutableMap().apply(block)
}
