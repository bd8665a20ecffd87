/*
 * Hilt fragment-component entry point; CheckoutProfileRidWebFragmentBase casts its generated
 * component to this and calls injectFragment once on attach.
 */
package ua.com.eldera.shop.ui.checkout.checkout_profile_web;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CheckoutProfileRidWebInjector {
  void injectFragment(CheckoutProfileRidWebFragment fragment);
}
