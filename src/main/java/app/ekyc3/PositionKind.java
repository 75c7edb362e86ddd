/*
 * Four position outcomes: detected, remembered, first timeout, and second or later timeout.
 */
package app.ekyc3;

public enum PositionKind implements ChipDelegate {
    POSITION_DETECTED,  // 正しい位置を検出した
    POSITION_REMEMBERED,
    TIMEOUT_FIRST,
    TIMEOUT_SECOND_OR_LATER
}
