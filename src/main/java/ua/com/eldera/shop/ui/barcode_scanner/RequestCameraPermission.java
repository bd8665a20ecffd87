/*
 * A stateless view-model event, shared as one instance, asking the screen for camera permission.
 */
package ua.com.eldera.shop.ui.barcode_scanner;

import ua.com.eldera.shop.ui.base.BaseViewModel;

public final class RequestCameraPermission implements BaseViewModel.Event {
	public static final RequestCameraPermission INSTANCE = new RequestCameraPermission();
	private RequestCameraPermission() {
	}
}
