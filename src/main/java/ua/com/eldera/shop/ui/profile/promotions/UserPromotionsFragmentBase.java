package ua.com.eldera.shop.ui.profile.promotions;

import J5.a_2;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Base for UserPromotionsFragment; the context wrapper and the injection are each set up once per
 * instance.
 */
public abstract class UserPromotionsFragmentBase extends BaseViewModelFragment {
    private ContextWrapper contextWrapper;
    private boolean hiltEnabled;
    private boolean injected = false;

    UserPromotionsFragmentBase(int layoutId, int titleId, String screenName) {
        super(layoutId, titleId, screenName);
    }

    /**
     * Built once, from super.getContext(), so it must run after super.onAttach.
     */
    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = g_2.b(super.getContext(), this);
            this.hiltEnabled = a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Until the wrapper is built hiltEnabled is false, so an unattached fragment returns null.
        if (super.getContext() == null && !this.hiltEnabled) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    // Injects the fragment's dependencies through the generated component, only once.
    @Override
    protected void injectMembers() {
        // Set before injecting, so the second attach overload, or a retry after a throw, injects
        // nothing.
        if (!this.injected) {
            this.injected = true;
            ((UserPromotionsInjector) ((c_2) e_2.a(this)).c()).injectUserPromotions((UserPromotionsFragment) e_2.a(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectMembers();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(g_2.d(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // The check holds on the first attach or when the same activity returns; the wrapper is
        // never rebuilt.
        d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectMembers();
    }
}
