package ua.com.eldera.shop.ui.fit_profile;

import N5.g_2;

import P5.c_2;
import P5.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Hilt base for {@link FitProfileFragment}: wraps the context and injects the fragment once on attach.
 */
public abstract class FitProfileInjectableFragment extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean allowNullContext;
    /**
     * Set before the call, so neither a second attach nor a failed injection runs injection again.
     */
    private boolean injected = false;

    FitProfileInjectableFragment(final int layoutResId, final int toolbarTitleRes, final String analytics) {
        super(layoutResId, toolbarTitleRes, analytics);
    }

    /**
     * Only the first call builds the wrapper and flag; both then stay fixed for this instance.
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
        // wrapper is created or reused.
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
            ((FitProfileInjector) ((c_2) P5.e_2.a(this)).c()).inject((FitProfileFragment) P5.e_2.a(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // Super runs first so the host context exists before the wrapper is built from it.
        super.onAttach(context);
        ensureComponentContext();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater uses the context from g_2.d, so views inflated here see that context
        // and not the host's.
        return inflater.cloneInContext(g_2.d(inflater, this));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Captured before ensureComponentContext; a second attach to a different activity fails
        // this check.
        d_2.d(wrapper == null || g_2.e(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectFragment();
    }
}
