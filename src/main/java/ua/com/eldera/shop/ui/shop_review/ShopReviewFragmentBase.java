package ua.com.eldera.shop.ui.shop_review;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import J5.a_2;
import N5.g_2;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Fragment base holding a lazily built wrapped context and a one-shot injection flag.
 * componentContext is null before the first attach.
 */
public abstract class ShopReviewFragmentBase extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean useFallbackContext;
    private boolean injected = false;

    ShopReviewFragmentBase(
            int layoutResId, int titleId, String sectionName) {
        super(layoutResId, titleId, sectionName);
    }

    /**
     * Runs its body once. A second host never replaces the first wrapper or the fallback flag.
     */
    private void ensureComponent() {
        if (componentContext == null) {
            componentContext = g_2.b(super.getContext(), this);
            useFallbackContext = a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Without a host and without the fallback flag, this returns null instead of building a
        // wrapper.
        if (super.getContext() == null && !useFallbackContext) {
            return null;
        }
        ensureComponent();
        return componentContext;
    }

    @Override
    protected void injectOnce() {
        // Set first so that re-entry or a second attach skips injection, even if the first inject
        // threw.
        if (!injected) {
            injected = true;
            ((ShopReviewInjector) ((c_2) e_2.a(this)).c())
                    .inject((ShopReviewFragment) e_2.a(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponent();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning swaps in the wrapped context, so inflated views share getContext's context.
        return inflater.cloneInContext(g_2.d(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // A null wrapper means first attach and always passes. Otherwise the wrapper must map back
        // to this same activity.
        d_2.d(
                wrapper == null || g_2.e(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                    + " be retained.");
        ensureComponent();
        injectOnce();
    }
}
