/*
 * ScanListener3 implementation holding a ChipVerificationFragment2 reference, set once in the
 * constructor.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

public final class SettingsBridge implements ScanListener3 {

    public final ChipVerificationFragment2 settings;

    public SettingsBridge(ChipVerificationFragment2 fragment) {
        this.settings = fragment;
    }
}
