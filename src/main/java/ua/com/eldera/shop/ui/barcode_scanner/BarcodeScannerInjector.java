/*
 * Fragment-component entry point that Hilt_BarcodeScannerFragment casts the generated component
 * to, so it can inject a BarcodeScannerFragment.
 */
package ua.com.eldera.shop.ui.barcode_scanner;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface BarcodeScannerInjector {
	void inject(BarcodeScannerFragment fragment);
}
