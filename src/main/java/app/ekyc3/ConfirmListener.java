/*
 * Receives the choice made in a confirmation dialog.
 */
package app.ekyc3;

/** 確認ダイアログの選択結果を通知するインターフェース */
public interface ConfirmListener {
    void onChoice(DialogChoice choice);
}
