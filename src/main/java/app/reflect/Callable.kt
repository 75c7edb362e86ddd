package app.reflect

/**
 * R is covariant because it appears only as a return type, so a Callable<String> can be used as a
 * Callable<Any>. visibility is nullable, so callers must handle null.
 */
public interface Callable<out R> : AnnotatedElement {
    /**
     * Calls this callable with the specified [args] and returns the result.
     */
    public fun call(vararg args: Any?): R

    /**
     * Calls this callable with the specified arguments mapped by corresponding parameters and returns the result.
     */
    public fun callBy(args: Map<Any, Any?>): R

    /**
     * The parameters of this callable.
     */
    val parameters: List<Any>

    /**
     * The return type of this callable.
     */
    val returnType: kotlin.reflect.KType

    /**
     * The type parameters of this callable.
     */
    val typeParameters: List<Any>

    /**
     * The visibility of this callable.
     */
    public val visibility: Visibility?

    /**
     * Returns `true` if this callable is `abstract`.
     */
    public val isAbstract: Boolean

    /**
     * Returns `true` if this callable is `final`.
     */
    public val isFinal: Boolean

    /**
     * Returns `true` if this callable is `open`.
     */
    public val isOpen: Boolean

    /**
     * Returns `true` if this callable is `suspend`.
     */
    public val isSuspend: Boolean
}
