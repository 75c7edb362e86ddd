/*
 * Maps typed keys to marker elements, which are themselves resolvers; a lookup may return null.
 */
package app.lifecycle.context

interface ContextResolver {
    fun <T : ContextResolver.ResolverMarker> resolve(key: ResolverKey<T>): T?

    interface ResolverMarker : ContextResolver

    interface ResolverKey<T : ResolverMarker>
}
