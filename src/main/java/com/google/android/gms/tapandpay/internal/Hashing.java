/*
 * Scrambles a hash code: multiply, rotate left 15 bits, multiply again.
 */
package com.google.android.gms.tapandpay.internal;

final class Hashing {
    static int smear(int hashCode) {
        return Integer.rotateLeft((int) (((long) hashCode) * -862048943), 15) * 461845907;
    }
}
