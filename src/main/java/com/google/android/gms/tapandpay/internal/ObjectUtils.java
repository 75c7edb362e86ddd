/*
 * Null-tolerant equality: true for the same reference or when both are null, false when only
 * receiver is null, otherwise receiver.equals(state).
 */
package com.google.android.gms.tapandpay.internal;

import javax.annotation.CheckForNull;

public final class ObjectUtils extends TapAndPayConstants {
    public static boolean equal(@CheckForNull Object receiver, @CheckForNull Object state) {
        return receiver == state || (receiver != null && receiver.equals(state));
    }
}
