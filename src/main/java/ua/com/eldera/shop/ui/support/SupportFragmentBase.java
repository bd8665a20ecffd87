/*
 * Connects a support fragment to Hilt. ensureComponent wraps the host context once, and the
 * wrapper is returned by getContext. Whichever onAttach overload runs first builds the wrapper and
 * then injects the fragment's fields. The injected flag makes later inject calls do nothing. The
 * inflater gets its own wrapper so inflated views see the wrapped context.
 */
package ua.com.eldera.shop.ui.support;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class SupportFragmentBase extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean useFallbackContext;
    private boolean injected = false;

    SupportFragmentBase(
            int layoutResId, int titleId, String sectionName) {
        super(layoutResId, titleId, sectionName);
    }

    private void ensureComponent() {
        if (componentContext == null) {
            // Relies on a host context already being present, which is why both onAttach overloads
            // call this only after super.onAttach.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            useFallbackContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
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
            ((SupportInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((SupportFragment) UnsafeCasts.unsafeCast(this));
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
        ContextWrapper wrapper = componentContext;
        // Checks that a second attach targets the same activity; a retained fragment moved to a
        // new activity fails here.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                    + " be retained.");
        ensureComponent();
        inject();
    }
}
