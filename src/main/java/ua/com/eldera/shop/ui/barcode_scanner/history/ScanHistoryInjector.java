/*
 * Fragment-component entry point that Hilt_ScanHistoryFragment casts the generated component to,
 * so it can inject a ScanHistoryFragment.
 */
package ua.com.eldera.shop.ui.barcode_scanner.history;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ScanHistoryInjector {
	void inject(ScanHistoryFragment fragment);
}
