/*
 * Hooks ChooseCityFragment into Hilt. Each onAttach overload first lets the superclass attach,
 * then builds the cached context wrapper if it is missing, and then runs injection through the
 * generated component's entry point. The wrapper, the FragmentGetContextFix flag and a one-shot
 * injected flag are shared by those calls and by getContext, which depends on onAttach having run
 * first to return anything but null.
 */
package ua.com.eldera.shop.ui.choose_city;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class ChooseCityFragmentBase extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    /**
     * This is assigned only alongside the wrapper, so when it is true, componentContext is already
     * non-null.
     */
    private boolean usesParentContext;
    private boolean injected = false;

    /**
     * The constructor is package-private, so only subclasses in this package can extend this
     * class, and all three arguments go straight to BaseViewModelFragment.
     */
    ChooseCityFragmentBase(int layout, int toolbarId, String page) {
        super(layout, toolbarId, page);
    }

    private void initContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.usesParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !this.usesParentContext) {
            return null;
        }
        initContext();
        return this.componentContext;
    }

    // Runs the generated component's injection only once per instance.
    @Override
    protected void inject() {
        if (this.injected) {
            return;
        }
        // Marking the flag before calling the component prevents repeated injection when both
        // onAttach overloads fire.
        this.injected = true;
        ((ChooseCityFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectChooseCity((ChooseCityFragment) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // A retained fragment reattached to a different Activity would keep a wrapper for the old
        // one, so this check rejects that case.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views see the context from FragmentComponentManager.createContextWrapper rather than the host's.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
