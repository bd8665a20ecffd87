package ua.com.eldera.shop.ui.portal;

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
 * Base for PortalFragment; the injection call casts to that type, so only that subclass works.
 */
public abstract class PortalHiltFragment extends BaseViewModelFragment {

    private ContextWrapper componentContext;
    private boolean disableGetContext;

    PortalHiltFragment(int contentLayoutId, int titleId, String analyticsName) {
        super(contentLayoutId, titleId, analyticsName);
    }

    /**
     * Both fields are set only while componentContext is null, so the first attached context
     * decides them.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = g_2.b(super.getContext(), this);
            disableGetContext = J5.a_2.a(super.getContext());
        }
    }
    @Override
    public Context getContext() {
        // Unattached with the flag clear: return null, as a plain fragment would.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }


    @Override
    protected void injectIfNecessary() {
        // The flag is set before inject, so nested or failed calls are not retried.
        if (!injected) {
            injected = true;
            ((PortalFragmentInjector) ((c_2) e_2.a(this)).c()).inject((PortalFragment) e_2.a(this));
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
        // The inflater is cloned so that inflated views see the wrapped context.
        return inflater.cloneInContext(g_2.d(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Re-attaching requires the same activity as the stored context; a mismatch fails with the
        // message below.
        d_2.d(
                componentContext == null
                        || g_2.e(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        initializeComponentContext();
        injectIfNecessary();
    }


}
