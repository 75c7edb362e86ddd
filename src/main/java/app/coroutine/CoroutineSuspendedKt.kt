/*
 * Exposes the runtime's suspension marker through a plain function call.
 */
package app.coroutine

public fun getCOROUTINE_SUSPENDED(): Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
