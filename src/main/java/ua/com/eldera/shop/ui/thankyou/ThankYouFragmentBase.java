/*
 * Makes a thank-you fragment injectable by Hilt. It keeps a context wrapper bound to the fragment
 * component, created on first need and reused afterwards. Both onAttach overloads build this
 * wrapper, then inject once, guarded by the injected flag. getContext returns the wrapper while a
 * host context exists, and the layout inflater is rebased onto a separate wrapper.
 */
package ua.com.eldera.shop.ui.thankyou;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class ThankYouFragmentBase extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean useFallbackContext;
    private boolean injected = false;

    ThankYouFragmentBase(
            int layoutResId, int titleId, String sectionName) {
        super(layoutResId, titleId, sectionName);
    }

    private void ensureComponent() {
        // A null check gives lazy, one-time creation; the fallback flag is read only here and
        // never refreshed.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            useFallbackContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // A fallback flag left false makes a detached fragment report no context instead of a
        // stale wrapper.
        if (super.getContext() == null && !useFallbackContext) {
            return null;
        }
        ensureComponent();
        return componentContext;
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((ThankYouInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((ThankYouFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponent();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A null wrapper means this is the first attach, so the activity check passes trivially.
        ContextWrapper wrapper = componentContext;
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                    + " be retained.");
        ensureComponent();
        inject();
    }
}
