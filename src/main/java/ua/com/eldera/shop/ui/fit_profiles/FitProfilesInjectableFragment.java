/*
 * Prepares FitProfilesFragment before use. On attach it builds one context wrapper around the host
 * context and asks the generated fragment component, through the FitProfilesInjector entry point,
 * to inject the fragment. getContext exposes that wrapper, and onGetLayoutInflater wraps the
 * inflater as well. Because the wrapper and the injected flag are never reset here, attach steps
 * that run twice have no further effect.
 */
package ua.com.eldera.shop.ui.fit_profiles;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Hilt base for {@link FitProfilesFragment}: wraps the context and injects the fragment once on attach.
 */
public abstract class FitProfilesInjectableFragment extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean allowNullContext;
    private boolean injected = false;

    FitProfilesInjectableFragment(final int layoutResId, final int toolbarTitleRes, final String analytics) {
        super(layoutResId, toolbarTitleRes, analytics);
    }

    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read against the same host context as the wrapper above, and only once, because the
            // null check skips later calls.
            allowNullContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !allowNullContext) {
            // Null is returned while there is no host context, unless allowNullContext was set
            // true when the wrapper was built.
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    protected void inject() {
        if (!injected) {
            // The runtime object must be a FitProfilesFragment that implements
            // GeneratedComponentManagerHolder, and the component must implement
            // FitProfilesInjector. Otherwise a ClassCastException is thrown.
            injected = true;
            ((FitProfilesInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((FitProfilesFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Example: after attaching to activity A, a later attach to activity B finds A in the kept
        // wrapper and fails this check.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }
}
