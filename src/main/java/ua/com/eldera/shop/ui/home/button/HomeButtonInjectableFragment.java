/*
 * Readies HomeButtonsFragment on attach. It builds a wrapper around the host context if none
 * exists and injects the fragment once through the HomeButtonsInjector entry point. getContext
 * then returns the wrapper rather than the host context, and onGetLayoutInflater gives each
 * inflater clone a fresh wrapper. The wrapper field and the injected flag hold across calls and
 * are never reset here, which keeps both onAttach overloads from doing the work twice.
 */
package ua.com.eldera.shop.ui.home.button;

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
 * Hilt base for {@link HomeButtonsFragment}: wraps the context and injects the fragment once on attach.
 */
public abstract class HomeButtonInjectableFragment extends BaseViewModelFragment {
    /**
     * Also read by onAttach(Activity) to check that a later attach targets the same activity.
     */
    private ContextWrapper componentContext;
    private boolean allowNullContext;
    private boolean injected = false;

    HomeButtonInjectableFragment(final int layoutResId, final int toolbarTitleRes, final String analytics) {
        super(layoutResId, toolbarTitleRes, analytics);
    }

    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            allowNullContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before any attach, both this flag and the host context are unset, so callers get null.
        if (super.getContext() == null && !allowNullContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    protected void inject() {
        if (!injected) {
            // The flag goes true first, so an injection that throws is not retried on a later
            // attach.
            injected = true;
            ((HomeButtonsInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((HomeButtonsFragment) UnsafeCasts.unsafeCast(this));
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
        // This wrapper is new on each call, not the cached componentContext.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this clone use the context from FragmentComponentManager.createContextWrapper, not the host's own.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // On the first attach the wrapper is null and the check passes. A later attach to another
        // activity throws IllegalStateException.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }
}
