package ua.com.eldera.shop.ui.bonus.activation;

import P5.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/**
 * Extends BaseScreenFragment directly and injects BonusActivationSuccessFragment members on the
 * first attach.
 */
public abstract class Hilt_BonusActivationSuccessFragment extends BaseScreenFragment {
    private ContextWrapper componentContext;
    private boolean contextAvailable;
    private boolean injected = false;

    /**
     * resId2 is a boxed Integer, so null can be passed on to the super constructor.
     */
    Hilt_BonusActivationSuccessFragment(int resId, Integer resId2, String str) {
        super(resId, resId2, str);
    }

    private void initContext() {
        // The wrapper is built only once, and later attaches reuse it.
        if (this.componentContext == null) {
            this.componentContext = N5.g_2
				.b(super.getContext(), this);
            this.contextAvailable = J5.a_2
				.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null only when the host context is gone and the flag stored at wrap time is
        // false.
        if (super.getContext() == null && !this.contextAvailable) {
            return null;
        }
        initContext();
        return this.componentContext;
    }

    @Override
    protected void injectOnce() {
        // The flag is set before injecting, so both onAttach overloads together inject only once.
        if (!this.injected) {
            this.injected = true;
            ((BonusActivationSuccessInjector) ((P5.c_2) P5.e_2.a(this))
                .c())
                .inject((BonusActivationSuccessFragment) P5.e_2.a(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Views inflated by this fragment receive the wrapped context, not the host's.
        return onGetLayoutInflater
			.cloneInContext(N5.g_2.d(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The wrapper is read before initContext runs. It is null on the first attach, so the
        // check passes then.
        ContextWrapper contextWrapper = this.componentContext;
        d_2.d(contextWrapper == null || N5.g_2
				.e(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }
}
