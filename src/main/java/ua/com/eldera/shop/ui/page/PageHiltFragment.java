package ua.com.eldera.shop.ui.page;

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
 * Base for PageFragment; the injection call casts to that type, so any other subclass fails at
 * runtime.
 */
public abstract class PageHiltFragment extends BaseViewModelFragment {

    private ContextWrapper componentContext;
    private boolean disableGetContext;

    PageHiltFragment(int contentLayoutId, int titleId, String analyticsName) {
        super(contentLayoutId, titleId, analyticsName);
    }

    /**
     * This only runs while componentContext is null, so both fields keep the values from the first
     * attached context.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = g_2.b(super.getContext(), this);
            disableGetContext = J5.a_2.a(super.getContext());
        }
    }
    @Override
    public Context getContext() {
        // Before attach, and with the flag clear, this returns null rather than creating the
        // wrapper early.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }


    @Override
    protected void injectIfNecessary() {
        // The flag is set before inject, so a nested call or a failure never leads to a second
        // injection.
        if (!injected) {
            injected = true;
            ((PageFragmentInjector) ((c_2) e_2.a(this)).c()).inject((PageFragment) e_2.a(this));
        }
    }

    private boolean injected = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        injectIfNecessary();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned so that inflated views get the wrapped context.
        return inflater.cloneInContext(g_2.d(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Re-attaching is allowed only with the activity that the stored context unwraps to;
        // otherwise the check fails with this message.
        d_2.d(
                componentContext == null
                        || g_2.e(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        initializeComponentContext();
        injectIfNecessary();
    }


}
