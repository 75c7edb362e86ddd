package app.reflect

import ol.c_2

/**
 * Shares one result type R with c_2. isSuspend below overrides the Callable member, so both views
 * report the same value.
 */
public interface Function<out R> : Callable<R>, c_2<R> {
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
