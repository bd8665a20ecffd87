package ua.com.eldera.shop.ui.settings;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import J5.a_2;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Fragment base that keeps its own wrapped context and an injection guard. componentContext stays
 * null until the first ensureComponent call.
 */
public abstract class SettingsFragmentBase extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean useFallbackContext;
    private boolean injected = false;

    SettingsFragmentBase(
            int layoutResId, int titleId, String sectionName) {
        super(layoutResId, titleId, sectionName);
    }

    /**
     * Builds the wrapper only once. Later calls keep the first wrapper, so useFallbackContext also
     * reflects only the first call.
     */
    private void ensureComponent() {
        if (componentContext == null) {
            componentContext = g_2.b(super.getContext(), this);
            useFallbackContext = a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no host and the flag unset, this returns null rather than wrapping a null context.
        if (super.getContext() == null && !useFallbackContext) {
            return null;
        }
        ensureComponent();
        return componentContext;
    }

    @Override
    protected void injectOnce() {
        if (!injected) {
            // The flag is set before the inject call, so a repeated attach never injects twice and
            // a throwing inject is not retried.
            injected = true;
            ((SettingsInjector) ((c_2) e_2.a(this)).c())
                    .inject((SettingsFragment) e_2.a(this));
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
        // Views inflated here get the wrapped context, matching what getContext returns.
        return inflater.cloneInContext(g_2.d(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Passes on the first attach, when no wrapper exists yet. It fails only if the existing
        // wrapper resolves to a different activity.
        d_2.d(
                wrapper == null || g_2.e(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                    + " be retained.");
        ensureComponent();
        injectOnce();
    }
}
