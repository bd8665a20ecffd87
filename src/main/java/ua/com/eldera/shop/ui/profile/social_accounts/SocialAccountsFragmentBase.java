/*
 * Lets a BaseViewModelFragment subclass be injected by Hilt once and hand out a component-aware
 * context. Attaching builds the context wrapper first, then calls inject, which passes the
 * fragment to SocialAccountsInjector. getContext returns the cached wrapper; onGetLayoutInflater
 * wraps each inflater separately. The wrapper and flags are set once and never cleared, so an
 * instance cannot move to another activity.
 */
package ua.com.eldera.shop.ui.profile.social_accounts;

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

public abstract class SocialAccountsFragmentBase extends BaseViewModelFragment {
    private ContextWrapper contextWrapper;
    /**
     * Filled from FragmentGetContextFix only when the wrapper is first built, and false until
     * then.
     */
    private boolean hiltEnabled;
    private boolean injected = false;

    SocialAccountsFragmentBase(int layoutId, int titleId, String screenName) {
        super(layoutId, titleId, screenName);
    }

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Both fields are fixed together, and only on the first call, because the null check
            // guards both.
            this.hiltEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no host context and the flag false, which is the case before any attach, the method
        // returns null rather than building a wrapper.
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
            // Set ahead of the injector, so the second onAttach overload and retries after a
            // thrown injection are no-ops. This object must be a SocialAccountsFragment
            // implementing GeneratedComponentManagerHolder, or the casts throw ClassCastException.
            this.injected = true;
            ((SocialAccountsInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSocialAccounts((SocialAccountsFragment) UnsafeCasts.unsafeCast(this));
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
        // A new wrapper per inflater, not the cached field; the clone makes inflated views see it.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // False only when a wrapper already exists and FragmentComponentManager.findActivity of it is not the new activity.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Follows the check, so on a first attach the wrapper is built only after the check has
        // seen none.
        ensureContextWrapper();
        inject();
    }
}
