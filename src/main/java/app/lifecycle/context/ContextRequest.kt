/*
 * A resolver element, looked up by ContextRequestKey, that dispatches to a holder.
 */
package app.lifecycle.context

interface ContextRequest : ContextResolver.ResolverMarker {
    companion object ContextRequestKey : ContextResolver.ResolverKey<ContextRequest>

    fun dispatch(holder: ContextHolder<*>)
}
