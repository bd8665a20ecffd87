package ua.com.eldera.shop.ui.parcel_search;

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
 * Base for ParcelSearchFragment; the injection call casts to that type, so no other subclass will
 * work.
 */
public abstract class ParcelSearchHiltFragment extends BaseViewModelFragment {

    private ContextWrapper componentContext;
    private boolean disableGetContext;

    ParcelSearchHiltFragment(int contentLayoutId, int titleId, String analyticsName) {
        super(contentLayoutId, titleId, analyticsName);
    }

    /**
     * Both fields are filled once, from the first non-wrapped context; later calls keep those
     * values.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = g_2.b(super.getContext(), this);
            disableGetContext = J5.a_2.a(super.getContext());
        }
    }
    @Override
    public Context getContext() {
        // With no host attached and the flag clear, this returns null instead of forcing the
        // wrapper into existence.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }


    @Override
    protected void injectIfNecessary() {
        // Marked before inject runs, so neither a nested call nor a thrown exception leads to a
        // second injection.
        if (!injected) {
            injected = true;
            ((ParcelSearchFragmentInjector) ((c_2) e_2.a(this)).c()).inject((ParcelSearchFragment) e_2.a(this));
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
        // The inflater is cloned so that views inflated here see the wrapped context.
        return inflater.cloneInContext(g_2.d(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the fragment attaches again, the activity must match the stored context; a different
        // one fails this check.
        d_2.d(
                componentContext == null
                        || g_2.e(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        initializeComponentContext();
        injectIfNecessary();
    }


}
