package ua.com.eldera.shop.ui.barcode_scanner;

import ua.com.eldera.shop.ui.base.BaseViewModel;

/**
 * Carries no data, so one shared INSTANCE serves every emission.
 */
public final class BarcodeScannerDismissEvent implements BaseViewModel.Event {
	public static final BarcodeScannerDismissEvent INSTANCE = new BarcodeScannerDismissEvent();
	private BarcodeScannerDismissEvent() {
	}
}
