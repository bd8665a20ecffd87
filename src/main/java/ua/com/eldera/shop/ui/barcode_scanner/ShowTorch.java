/*
 * Immutable torch on/off event sent as a BaseViewModel.Event. equals, hashCode and toString depend
 * only on that flag, so two events with the same flag are equal.
 */
package ua.com.eldera.shop.ui.barcode_scanner;

import ua.com.eldera.shop.ui.base.BaseViewModel;

public final class ShowTorch implements BaseViewModel.Event {
	private final boolean on;

	public ShowTorch(boolean on) {
		this.on = on;
	}

	public final boolean getOn() {
		return this.on;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof is also false for null, so equals(null) returns false.
		if (!(obj instanceof ShowTorch)) {
			return false;
		}
		ShowTorch showTorch = (ShowTorch) obj;
		return on == showTorch.on;
	}

	@Override
	public int hashCode() {
		return Boolean.hashCode(this.on);
	}

	@Override
	public String toString() {
		return "ShowTorch(on=" + this.on + ")";
	}
}
