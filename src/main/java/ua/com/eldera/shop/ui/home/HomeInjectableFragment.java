package ua.com.eldera.shop.ui.home;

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
 * Hilt base for {@link HomeFragment}: wraps the context and injects the fragment once on attach.
 */
public abstract class HomeInjectableFragment extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean allowNullContext;
    /**
     * Set before injecting, so a repeated attach, or an injection that throws, never injects
     * again.
     */
    private boolean injected = false;

    HomeInjectableFragment(final int layoutResId, final int toolbarTitleRes, final String analytics) {
        super(layoutResId, toolbarTitleRes, analytics);
    }

    /**
     * Only the first call builds the wrapper and flag; both stay fixed afterwards.
     */
    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = g_2.b(super.getContext(), this);
            allowNullContext = J5.a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null is returned only when there is no host context and the flag is false; otherwise the
        // wrapper is returned.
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
            ((HomeInjector) ((c_2) e_2.a(this)).c()).inject((HomeFragment) e_2.a(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // Super runs first so super.getContext() is non-null when the wrapper is built.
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
        // Compares against the wrapper from an earlier attach; it is null on the first attach, so
        // the check passes.
        d_2.d(wrapper == null || g_2.e(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectFragment();
    }
}
