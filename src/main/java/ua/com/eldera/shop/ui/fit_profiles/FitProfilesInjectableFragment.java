package ua.com.eldera.shop.ui.fit_profiles;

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
 * Hilt base for {@link FitProfilesFragment}: wraps the context and injects the fragment once on attach.
 */
public abstract class FitProfilesInjectableFragment extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean allowNullContext;
    /**
     * Flipped before injecting, so injection runs once even if both onAttach overloads fire or
     * injection throws.
     */
    private boolean injected = false;

    FitProfilesInjectableFragment(final int layoutResId, final int toolbarTitleRes, final String analytics) {
        super(layoutResId, toolbarTitleRes, analytics);
    }

    /**
     * Only the first call builds the wrapper and flag; later calls change nothing.
     */
    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = g_2.b(super.getContext(), this);
            allowNullContext = J5.a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no host context this returns null unless the flag is true; in that case the earlier
        // wrapper is still returned.
        if (super.getContext() == null && !allowNullContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    protected void injectFragment() {
        if (!injected) {
            injected = true;
            ((FitProfilesInjector) ((c_2) e_2.a(this)).c()).inject((FitProfilesFragment) e_2.a(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // Super runs first so super.getContext() is set before the wrapper is built.
        super.onAttach(context);
        ensureComponentContext();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(g_2.d(inflater, this));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Uses the wrapper from before this attach; a first attach passes because it is still
        // null.
        d_2.d(wrapper == null || g_2.e(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectFragment();
    }
}
