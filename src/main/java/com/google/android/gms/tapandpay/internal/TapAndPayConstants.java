/*
 * Package-private class holding no fields, methods or constants of any kind.
 */
package com.google.android.gms.tapandpay.internal;

class TapAndPayConstants {
}
