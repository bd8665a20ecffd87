/*
 * Supplies a BaseViewModelFragment subclass with a Hilt context wrapper and injection that happens
 * once. On attach the wrapper is built before inject passes the fragment to PromotionInjector.
 * getContext returns that wrapper, and onGetLayoutInflater clones inflaters onto fresh wrappers.
 * The wrapper and both flags are never reset, so the instance may attach only to the activity it
 * first saw.
 */
package ua.com.eldera.shop.ui.promotion;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class PromotionFragmentBase extends BaseViewModelFragment {
    /**
     * Built on first need from super.getContext() and reused by every later getContext call.
     */
    private ContextWrapper contextWrapper;
    private boolean hiltEnabled;
    private boolean injected = false;

    PromotionFragmentBase(int layoutId, int titleId, String screenName) {
        super(layoutId, titleId, screenName);
    }

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hiltEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // A null host context with hiltEnabled still false returns null; that is the state before
        // any attach.
        if (super.getContext() == null && !this.hiltEnabled) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    // Injects the fragment's dependencies through the generated component, only once.
    @Override
    protected void inject() {
        if (!this.injected) {
            // Flipped before the injector call, so later onAttach calls and retries after a
            // failure skip injection. The casts throw unless this is a PromotionFragment
            // implementing GeneratedComponentManagerHolder.
            this.injected = true;
            ((PromotionInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPromotion((PromotionFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Creates an uncached wrapper per inflater and clones onto it.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Runs before the wrapper is created so it sees only one from a prior attach; a different
        // activity fails here.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
