/*
 * Checked exception that carries a NoSuchAlgorithmException as its cause when a requested
 * algorithm is missing.
 */
package asia.liquidinc.ekyc.repackage;

import java.security.NoSuchAlgorithmException;

/**
 * 指定されたアルゴリズムが存在しない場合をあらわすクラス。
 */
public final class AlgorithmUnavailableException extends Exception {
    public AlgorithmUnavailableException(NoSuchAlgorithmException e) {
        super(e);
    }
}
