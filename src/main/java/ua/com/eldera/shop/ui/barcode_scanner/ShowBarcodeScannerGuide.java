/*
 * A stateless view-model event, shared as one instance, telling the screen to show the scanner
 * guide.
 */
package ua.com.eldera.shop.ui.barcode_scanner;

import ua.com.eldera.shop.ui.base.BaseViewModel;

public final class ShowBarcodeScannerGuide implements BaseViewModel.Event {
	public static final ShowBarcodeScannerGuide INSTANCE = new ShowBarcodeScannerGuide();
	private ShowBarcodeScannerGuide() {
	}
}
