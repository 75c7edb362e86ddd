package app.ekyc3;

/** 確認ダイアログの選択結果 */
public enum DialogChoice {

    /** 確認ダイアログの確定 */
    CONFIRM,

    /** 確認ダイアログのキャンセル */
    CANCEL,
}
