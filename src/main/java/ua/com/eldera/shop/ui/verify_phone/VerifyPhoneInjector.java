/*
 * Hilt entry point on the fragment component; its inject method fills the phone verification
 * fragment's dependencies.
 */
package ua.com.eldera.shop.ui.verify_phone;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface VerifyPhoneInjector {
  void inject(VerifyPhoneFragment fragment);
}
