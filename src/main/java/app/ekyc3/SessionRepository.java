/*
 * Holds a ChipVerificationFragment reference under the Marker3 interface and has no behaviour of
 * its own.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class SessionRepository implements Marker3 {
    public final ChipVerificationFragment fragment;

    public SessionRepository(ChipVerificationFragment verificationFragment) {
        this.fragment = verificationFragment;
    }
}
