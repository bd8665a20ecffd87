package ua.com.eldera.shop.ui.fatmenu;

import N5.g_2;

import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Hilt base for {@link FatMenuFragment}: wraps the context and injects the fragment once on attach.
 */
public abstract class FatMenuInjectableFragment extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean allowNullContext;
    /**
     * Set before injecting, so a repeated attach, or an injection that throws, never injects
     * again.
     */
    private boolean injected = false;

    FatMenuInjectableFragment(final int layoutResId, final int toolbarTitleRes, final String analytics) {
        super(layoutResId, toolbarTitleRes, analytics);
    }

    /**
     * Built once from the context present on the first call; later attaches keep this wrapper and
     * flag.
     */
    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = g_2.b(super.getContext(), this);
            allowNullContext = J5.a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no host context this returns null unless the flag was set; otherwise it returns the
        // existing wrapper, even after detach.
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
            ((FatMenuInjector) ((P5.c_2) e_2.a(this)).c()).inject((FatMenuFragment) e_2.a(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // Super runs first so that super.getContext() is non-null when the wrapper is built.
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
        // Read before ensureComponentContext, so the check sees a wrapper from an earlier attach;
        // on the first attach it is null and passes.
        d_2.d(wrapper == null || g_2.e(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectFragment();
    }
}
