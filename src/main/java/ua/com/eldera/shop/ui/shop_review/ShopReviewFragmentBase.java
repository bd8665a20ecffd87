/*
 * Attaches a shop review fragment to Hilt. It wraps the host context so the fragment component can
 * be reached from it, then injects the fragment's fields when onAttach runs. The wrapper is
 * created lazily and shared by getContext and both onAttach overloads. The injected flag lets
 * inject run its body only once, even though both overloads call it.
 */
package ua.com.eldera.shop.ui.shop_review;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class ShopReviewFragmentBase extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean useFallbackContext;
    private boolean injected = false;

    ShopReviewFragmentBase(
            int layoutResId, int titleId, String sectionName) {
        super(layoutResId, titleId, sectionName);
    }

    private void ensureComponent() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            useFallbackContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // While detached, the result is null unless the fallback flag was set to true. In that
        // case the wrapper made earlier is still returned.
        if (super.getContext() == null && !useFallbackContext) {
            return null;
        }
        ensureComponent();
        return componentContext;
    }

    @Override
    protected void inject() {
        if (!injected) {
            // The flag is set before the component call, so a re-entrant or repeated inject does
            // nothing.
            injected = true;
            ((ShopReviewInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((ShopReviewFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponent();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater around a wrapper built from it, so views inflated by this fragment
        // see the wrapped context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                    + " be retained.");
        ensureComponent();
        inject();
    }
}
