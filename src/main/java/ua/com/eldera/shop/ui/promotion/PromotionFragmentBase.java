package ua.com.eldera.shop.ui.promotion;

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
 * Base for PromotionFragment; the constructor arguments pass straight to BaseViewModelFragment.
 */
public abstract class PromotionFragmentBase extends BaseViewModelFragment {
    private ContextWrapper contextWrapper;
    private boolean hiltEnabled;
    private boolean injected = false;

    PromotionFragmentBase(int layoutId, int titleId, String screenName) {
        super(layoutId, titleId, screenName);
    }

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = g_2.b(super.getContext(), this);
            this.hiltEnabled = a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null before the first attach, since hiltEnabled is still false then.
        if (super.getContext() == null && !this.hiltEnabled) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    // Injects the fragment's dependencies through the generated component, only once.
    @Override
    protected void injectMembers() {
        // The second cast throws ClassCastException unless the resolved object is a
        // PromotionFragment.
        if (!this.injected) {
            this.injected = true;
            ((PromotionInjector) ((c_2) e_2.a(this)).c()).injectPromotion((PromotionFragment) e_2.a(this));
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
        // The clone carries a different context, and the inflater from super stays unchanged.
        return onGetLayoutInflater.cloneInContext(g_2.d(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read once; the check allows a repeat attach only for the same activity.
        ContextWrapper contextWrapper = this.contextWrapper;
        d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectMembers();
    }
}
