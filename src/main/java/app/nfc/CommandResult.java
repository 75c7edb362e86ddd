/*
 * Carries a result code, its message and optional reply data back from CardChannel.
 */
package app.nfc;

public final class CommandResult {

    /**
     * Null on every error result and on success results that carry no reply data.
     */
    private byte[] data;

    private int code;

    private String message;

    private String statusWord;

    /**
     * statusWord stays null unless setFileNotFound is called.
     */
    public CommandResult(int code, String message, byte[] data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * 取得したバイナリデータを取得する
     * @return 取得したバイナリデータ
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * 終了コードを取得する
     * @return 終了コード
     */
    public final int getCode() {
        return code;
    }

    /**
     * 終了メッセージを取得する
     * @return 終了メッセージ
     */
    public final String getMessage() {
        return message;
    }

    public final void setFileNotFound() {
        statusWord = "6A82";
    }

}
