/*
 * Hilt entry point on the fragment component; inject supplies the dependencies of a
 * CaptchaFragment.
 */
package ua.com.eldera.shop.ui.captcha;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Injector Interface for Hilt */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CaptchaFragmentInjector {
  void inject(CaptchaFragment fragment);
}
