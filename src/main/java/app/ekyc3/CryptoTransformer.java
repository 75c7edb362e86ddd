/*
 * Turns one string into another and may fail with CryptoWrapException.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.CryptoWrapException;

public interface CryptoTransformer {
    String transform(String input) throws CryptoWrapException;
}
