/*
 * Gives a BaseViewModelFragment subclass a lazily built Hilt context wrapper and injection that
 * happens at most once. Both onAttach overloads call ensureContextWrapper and then inject, which
 * hands the fragment to RecipientsInjector. getContext returns the cached wrapper, and
 * onGetLayoutInflater clones inflaters onto new wrappers. Nothing is reset after creation, so a
 * second attach must come from the activity recorded in the first wrapper.
 */
package ua.com.eldera.shop.ui.profile.recipients;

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

public abstract class RecipientsFragmentBase extends BaseViewModelFragment {
    /**
     * Created from super.getContext() on first need and kept for the life of the instance; later
     * getContext calls return this same object.
     */
    private ContextWrapper contextWrapper;
    private boolean hiltEnabled;
    private boolean injected = false;

    RecipientsFragmentBase(int layoutId, int titleId, String screenName) {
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
        // Before the first attach the flag is still false, so a missing host context yields null
        // instead of building a wrapper around nothing.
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
            // Marking first means the second onAttach overload, or a call after the injector
            // threw, skips injection. The fragment must be a RecipientsFragment and a
            // GeneratedComponentManagerHolder, or the casts throw.
            this.injected = true;
            ((RecipientsInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectRecipients((RecipientsFragment) UnsafeCasts.unsafeCast(this));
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
        // The wrapper here is new on every call and is not stored, unlike the one getContext
        // returns.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        // Starts true, so a first attach with no wrapper yet always passes the check.
        boolean sameActivity = true;
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Only a wrapper from an earlier attach whose activity differs from the new one clears the
        // flag; identity comparison, not equals.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            sameActivity = false;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Created only after the check, so the check never compares against a wrapper built from
        // this same activity.
        ensureContextWrapper();
        inject();
    }
}
