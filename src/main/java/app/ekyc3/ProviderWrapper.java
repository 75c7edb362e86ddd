/*
 * FragmentProvider that keeps a TermsOfUseHostFragment in its provider field and adds no
 * behaviour.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.TermsOfUseHostFragment;

public final class ProviderWrapper
implements FragmentProvider {
    public final TermsOfUseHostFragment provider;

    public ProviderWrapper(TermsOfUseHostFragment termsOfUseHostFragment) {
        this.provider = termsOfUseHostFragment;
    }
}
