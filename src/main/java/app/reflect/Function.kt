package app.reflect

import kotlin.Function


/**
 * Shares one result type R with Function. isSuspend below overrides the Callable member, so both views
 * report the same value.
 */
public interface Function<out R> : Callable<R>, Function<R> {
    /**
     * Returns `true` if this function has the `external` modifier.
     */
    public val isExternal: Boolean

    /**
     * Returns `true` if this function has the `infix` modifier.
     */
    public val isInfix: Boolean

    /** Returns `true` if this function has the `inline` modifier. */
    public val isInline: Boolean

    /**
     * Returns `true` if this function has the `operator` modifier.
     */
    public val isOperator: Boolean

    /** Returns `true` if this function has the `suspend` modifier. */
    public override val isSuspend: Boolean
}
