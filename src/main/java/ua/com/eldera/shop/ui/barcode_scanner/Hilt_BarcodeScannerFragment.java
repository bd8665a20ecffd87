package ua.com.eldera.shop.ui.barcode_scanner;

import P5.c_2;
import P5.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Wraps the fragment context and injects BarcodeScannerFragment members on the first attach.
 */
public abstract class Hilt_BarcodeScannerFragment extends BaseViewModelFragment {
	private ContextWrapper componentContext;

	private boolean contextAvailable;
	private boolean injected = false;

	Hilt_BarcodeScannerFragment(int contentLayoutId, int toolbarMenuResId, String screenName) {
		super(contentLayoutId, toolbarMenuResId, screenName);
	}

	// Creates the wrapped component context on first use.
	private void initComponentContext() {
		// The wrapper is built only once, and later attaches reuse it. The Activity check in
		// onAttach(Activity) depends on this.
		if (componentContext == null) {
			componentContext = N5.g_2.b(super.getContext(), this);
			contextAvailable = J5.a_2.a(super.getContext());
		}
	}

	@Override
	public Context getContext() {
		// Returns null only when the host context is gone and the flag stored at wrap time is
		// false.
		if (super.getContext() == null && !contextAvailable) {
			return null;
		}
		initComponentContext();
		return componentContext;
	}

	@Override
	protected void injectOnce() {
		// The flag is set before injecting, so both onAttach overloads together inject only once.
		if (!injected) {
			injected = true;
			((BarcodeScannerInjector) ((c_2) P5.e_2.a(this)).c())
				.inject(((BarcodeScannerFragment) P5.e_2.a(this)));
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initComponentContext();
		injectOnce();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
		// Views inflated by this fragment receive the wrapped context, not the host's.
		return baseInflater.cloneInContext(N5.g_2.d(baseInflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The wrapped context must still belong to the attaching activity.
		d_2.d(componentContext == null
			|| N5.g_2.e(componentContext) == activity,
			"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		initComponentContext();
		injectOnce();
	}
}
