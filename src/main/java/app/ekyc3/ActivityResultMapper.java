/*
 * Maps code 1 to -1 and code 2 to 0; any other code throws NullPointerException instead of
 * returning a value.
 */
package app.ekyc3;

/**
 * コードを結果値へ変換する
 */
public abstract class ActivityResultMapper {

    /**
     * @param errorCode 変換元のコード (1 または 2)
     * @return 結果値
     */
    public static int mapResult(int errorCode) {
        switch (errorCode) {
            case 1:
                return -1;
            case 2:
                return 0;
            default:
                throw new NullPointerException();
        }
    }
}
