/*
 * Entry point installed in the fragment component; PromotionRegistrationFragmentBase.inject calls
 * it to inject PromotionRegistrationFragment.
 */
package ua.com.eldera.shop.ui.promotion.registration;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PromotionRegistrationInjector {
  void inject(PromotionRegistrationFragment fragment);
}
