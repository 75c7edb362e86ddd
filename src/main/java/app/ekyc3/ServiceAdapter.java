/*
 * ServiceBinding implementation that keeps a reference to the ChipVerificationFragment passed at
 * construction.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class ServiceAdapter implements ServiceBinding {

    public final ChipVerificationFragment service;

    public ServiceAdapter(ChipVerificationFragment fragment) {
        this.service = fragment;
    }
}
