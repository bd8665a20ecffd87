/*
 * Entry point in the fragment component used by HiltOrderFragment to inject an OrderFragment.
 */
package ua.com.eldera.shop.ui.order;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface OrderFragmentInjector {
  void injectOrderFragment(OrderFragment orderFragment);
}
