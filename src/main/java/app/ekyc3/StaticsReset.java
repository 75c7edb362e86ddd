/*
 * Sets five static singleton references to null, so later reads see null until something assigns
 * them again.
 */
package app.ekyc3;

/**
 * 各クラスが保持する static フィールドをリセットする。
 */
public abstract class StaticsReset {
    public static void clearStatics() {
        // インスタンスを静的に保持するクラスをリセットする
        ReaderSingleton.instance = null;
        CameraClientHolder.client = null;
        GlobalRefHolder.instance = null;
        ChipServiceLocator.instance = null;
        SingletonHolder.instance = null;
    }
}
