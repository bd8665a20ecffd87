/*
 * Gives a fragment subclass Hilt injection. On attach it wraps the host context in a
 * fragment-component context and injects the fragment once through its entry point. getContext and
 * onGetLayoutInflater hand out wrapped contexts. The componentContext and injected fields keep
 * both steps to a single run for each instance.
 */
package ua.com.eldera.shop.ui.page;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class PageHiltFragment extends BaseViewModelFragment {

    private ContextWrapper componentContext;
    private boolean disableGetContext;

    PageHiltFragment(int contentLayoutId, int titleId, String analyticsName) {
        super(contentLayoutId, titleId, analyticsName);
    }

    /**
     * Builds the wrapper only once and reads the get-context flag from the same base context, so
     * later calls keep the first host.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    @Override
    public Context getContext() {
        // Returns null before attach. After detach it also returns null, unless the flag read at
        // attach time was set.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }


    @Override
    protected void inject() {
        // Both onAttach overloads call this, and the flag turns repeat calls into no-ops. The
        // casts fail unless this object is both a component holder and the concrete fragment type.
        if (!injected) {
            injected = true;
            ((PageFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((PageFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    private boolean injected = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws IllegalStateException when a wrapper already exists for a different activity.
        Preconditions.checkState(
                componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        initializeComponentContext();
        inject();
    }


}
