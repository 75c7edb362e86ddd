/*
 * Empty builder base; its package-private constructor allows subclasses only within this package.
 */
package com.google.android.gms.tapandpay.internal;

public class ImmutableBuilderBase<E> {
    ImmutableBuilderBase() {
    }
}
