/*
 * Holds scanner screen state as plain fields with getters and setters: torch on or off, the last
 * scanned text and two scan timestamps. Offer loading is delegated to the shared ApiManager, and
 * the result reaches the caller through the given callback. A preference flag records whether the
 * scanner guide was shown. The check reads the same key that the mark sets to true.
 */
package ua.com.eldera.shop.ui.model;

import ua.com.eldera.shop.api.ApiCallback;
import ua.com.eldera.shop.managers.ApiManager;
import ua.com.eldera.shop.managers.PreferencesManager;
import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.base.BaseModel;

public class BarcodeScannerModel extends BaseModel {

	private boolean mTorchState;
	private String mScanText;
	private long mStartScanTime;
	private long mLastScanTime;

	public void loadOffer(int barcode, ApiCallback callback) {
		ApiManager.getInstance().getOffer(barcode, callback);
	}

	/**
	 * Throws NullPointerException when offer is null.
	 */
	public boolean isOfferBuyable(Offer offer) {
		return offer.isBuyAvailable();
	}

	public boolean getTorchState() {
		return mTorchState;
	}

	public void setTorchState(boolean torchState) {
		mTorchState = torchState;
	}

	public String getScanText() {
		return mScanText;
	}

	public void setScanText(String scanText) {
		mScanText = scanText;
	}

	public long getStartScanTime() {
		return mStartScanTime;
	}

	public void setStartScanTime(long startScanTime) {
		mStartScanTime = startScanTime;
	}

	public long getLastScanTime() {
		return mLastScanTime;
	}

	public void setLastScanTime(long lastScanTime) {
		mLastScanTime = lastScanTime;
	}

	public boolean isBarcodeGuideShown() {
		return PreferencesManager.getInstance().getBoolean("show_guide_barcoder");
	}

	public void markBarcodeGuideShown() {
		PreferencesManager.getInstance().putBoolean("show_guide_barcoder", true);
	}
}
