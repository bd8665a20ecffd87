/*
 * Hilt entry point on the fragment component, used by HiltAuthAdditionalDataFragment.inject to
 * inject the additional-data screen fragment.
 */
package ua.com.eldera.shop.ui.auth.additional_data;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface AuthAdditionalDataFragmentInjector {
    void injectAuthAdditionalDataFragment(AuthAdditionalDataFragment authAdditionalDataFragment);
}
