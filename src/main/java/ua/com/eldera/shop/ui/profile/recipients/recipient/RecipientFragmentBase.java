/*
 * Wraps a BaseViewModelFragment subclass's context for Hilt and injects it once through
 * RecipientInjector. An onAttach call creates the wrapper with ensureContextWrapper, then inject
 * runs the entry point. getContext and onGetLayoutInflater serve contexts tied to this fragment.
 * The cached wrapper and flags live for the whole instance, so one instance belongs to one
 * activity.
 */
package ua.com.eldera.shop.ui.profile.recipients.recipient;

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

public abstract class RecipientFragmentBase extends BaseViewModelFragment {
    private ContextWrapper contextWrapper;
    private boolean hiltEnabled;
    /**
     * Guards inject: it turns true before the entry point is called, so whichever onAttach
     * overload runs second does nothing more.
     */
    private boolean injected = false;

    RecipientFragmentBase(int layoutId, int titleId, String screenName) {
        super(layoutId, titleId, screenName);
    }

    /**
     * Idempotent: the first call fixes both the wrapper and hiltEnabled, and later calls leave
     * them untouched.
     */
    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hiltEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null only when no host context exists and hiltEnabled is false, which always
        // holds before the first wrapper is built.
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
            this.injected = true;
            ((RecipientInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectRecipient((RecipientFragment) UnsafeCasts.unsafeCast(this));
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
        // Builds a separate wrapper per inflater and clones it, so views inflated through it
        // resolve against this fragment's component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reads the wrapper before ensureContextWrapper replaces a null one; a wrapper from an
        // earlier attach to another activity makes this fail.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
