/*
 * Hilt entry point on the fragment component; its inject method fills the thank-you fragment's
 * dependencies.
 */
package ua.com.eldera.shop.ui.thankyou;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ThankYouInjector {
  void inject(ThankYouFragment fragment);
}
