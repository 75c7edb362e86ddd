/*
 * DocumentElement implementation that keeps only a reference to a chip verification fragment.
 */
package app.ekyc3;

public final class ProxyWrapper implements DocumentElement {
    public final asia.liquidinc.ekyc.repackage.ChipVerificationFragment delegate;

    public ProxyWrapper(asia.liquidinc.ekyc.repackage.ChipVerificationFragment chipVerificationFragment) {
        this.delegate = chipVerificationFragment;
    }
}
