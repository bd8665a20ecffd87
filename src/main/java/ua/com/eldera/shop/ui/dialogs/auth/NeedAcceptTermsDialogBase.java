package ua.com.eldera.shop.ui.dialogs.auth;

import N5.g_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base of {@link NeedAcceptTermsDialog}: wraps its context and injects its dependencies once it is attached.
 */
public abstract class NeedAcceptTermsDialogBase extends DialogFragment implements P5.c_2 {
	/**
	 * Volatile so the unlocked read in componentManager sees a fully built manager.
	 */
	private volatile g_2 componentManager;

	private final Object componentLock = new Object();

	/**
	 * onAttach(Context) also calls onAttach(Activity) for an activity host, so injectOnce runs
	 * twice per attach.
	 */
	private boolean injected;

	private boolean keepContextWhenDetached;

	private ContextWrapper contextWrapper;

	NeedAcceptTermsDialogBase() {}

	/**
	 * Only the first call wraps; later attaches keep this wrapper and flag.
	 */
	private void initContextOnce() {
		if (contextWrapper == null) {
			contextWrapper = g_2.b(super.getContext(), this);
			keepContextWhenDetached = J5.a_2.a(super.getContext());
		}
	}

	@Override
	public final Object c() {
		return componentManager().c();
	}

	public final g_2 componentManager() {
		// Checked again under the lock so two threads never both create one.
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	@Override
	public Context getContext() {
		// After detach, null unless the flag saved at first wrapping keeps the wrapper.
		if (super.getContext() == null && !keepContextWhenDetached) {
			return null;
		}
		initContextOnce();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return M5.a_2.b(
				this,
				super.getDefaultViewModelProviderFactory());
	}

	protected g_2 createComponentManager() {
		return new g_2(this);
	}

	protected void injectOnce() {
		if (!injected) {
			// Set before injecting, so a throwing injection is never retried.
			injected = true;
			((NeedAcceptTermsDialogInjector) c()).injectNeedAcceptTermsDialog((NeedAcceptTermsDialog) P5.e_2.a(this));
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initContextOnce();
		injectOnce();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Clone the inflater into the context provided for this fragment.
		return inflater.cloneInContext(g_2.d(inflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		// The check passes on first attach since no wrapper exists yet; later attaches must match
		// it.
		super.onAttach(activity);
		// Attaching again to a different activity is an error.
		P5.d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		initContextOnce();
		injectOnce();
	}
}
