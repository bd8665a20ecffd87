package ua.com.eldera.shop.ui.guide;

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
 * Hilt base for {@link GuideFragment}: wraps the context and injects the fragment once on attach.
 */
public abstract class GuideInjectableFragment extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean allowNullContext;
    /**
     * Set before the call, so a repeated attach or a failed injection never injects twice.
     */
    private boolean injected = false;

    GuideInjectableFragment(final int layoutResId, final int toolbarTitleRes, final String analytics) {
        super(layoutResId, toolbarTitleRes, analytics);
    }

    /**
     * Runs its body once; the first context seen decides both the wrapper and the flag.
     */
    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = N5.g_2.b(super.getContext(), this);
            allowNullContext = J5.a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // After detach, the old wrapper comes back only if the flag was true; otherwise this
        // returns null.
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
            ((GuideInjector) ((c_2) e_2.a(this)).c()).inject((GuideFragment) e_2.a(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // Super runs first so the host context exists when the wrapper is built.
        super.onAttach(context);
        ensureComponentContext();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(N5.g_2.d(inflater, this));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Read before ensureComponentContext, so a re-attach to a different activity is caught
        // here.
        d_2.d(wrapper == null || N5.g_2.e(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectFragment();
    }
}
