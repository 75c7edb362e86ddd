package app.ekyc3;

// 実装クラスの目印となるインターフェース。
public interface ChipDataMarker {
}
