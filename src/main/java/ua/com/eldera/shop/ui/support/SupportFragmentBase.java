package ua.com.eldera.shop.ui.support;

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
 * Fragment base with a lazily created wrapped context and a guard so injection runs once.
 * componentContext starts null.
 */
public abstract class SupportFragmentBase extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean useFallbackContext;
    private boolean injected = false;

    SupportFragmentBase(
            int layoutResId, int titleId, String sectionName) {
        super(layoutResId, titleId, sectionName);
    }

    /**
     * Creates the wrapper on the first call only, so the fallback flag keeps its first-call value.
     */
    private void ensureComponent() {
        if (componentContext == null) {
            componentContext = g_2.b(super.getContext(), this);
            useFallbackContext = a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // If there is no host and no fallback, this returns null rather than wrapping nothing.
        if (super.getContext() == null && !useFallbackContext) {
            return null;
        }
        ensureComponent();
        return componentContext;
    }

    @Override
    protected void injectOnce() {
        // Setting the flag before injecting stops a second attach from injecting again, even after
        // a failure.
        if (!injected) {
            injected = true;
            ((SupportInjector) ((c_2) e_2.a(this)).c())
                    .inject((SupportFragment) e_2.a(this));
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
        // The inflater is cloned around the wrapped context, so views see getContext's context.
        return inflater.cloneInContext(g_2.d(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // The first attach always passes because no wrapper exists yet. Later it fails if the
        // wrapper points to another activity.
        d_2.d(
                wrapper == null || g_2.e(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                    + " be retained.");
        ensureComponent();
        injectOnce();
    }
}
