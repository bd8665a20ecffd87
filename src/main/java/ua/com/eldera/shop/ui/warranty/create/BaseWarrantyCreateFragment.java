package ua.com.eldera.shop.ui.warranty.create;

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
 * Fragment base that serves a wrapped context and injects the WarrantyCreateFragment subclass
 * once, from whichever onAttach overload runs.
 */
public abstract class BaseWarrantyCreateFragment extends BaseViewModelFragment {
    BaseWarrantyCreateFragment(int viewLayoutId, int viewModelId, String moduleName) {
        super(viewLayoutId, viewModelId, moduleName);
    }

    private ContextWrapper componentContext;
    private boolean parentContextAvailable;

    private void initComponentContext() {
        // The wrapper and flag are built once; later attaches reuse the first values.
        if (componentContext == null) {
            componentContext = g_2.b(super.getContext(), this);
            parentContextAvailable = J5.a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before the first attach both checks fail, so null is returned instead of wrapping a null
        // context.
        if (super.getContext() == null && !parentContextAvailable) {
            return null;
        }
        initComponentContext();
        return componentContext;
    }

    private boolean injected;

    @Override
    protected void injectIfNeeded() {
        // Both onAttach overloads call this, and the flag keeps injection to one run. A wrong
        // injector or fragment type throws ClassCastException.
        if (!injected) {
            injected = true;
            ((WarrantyCreateFragmentInjector) ((c_2) e_2.a(this)).c()).injectCreateFragment((WarrantyCreateFragment) e_2.a(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(g_2.d(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // A repeat attach must reach the same activity as the first wrapper; otherwise the
        // condition passed to d_2.d is false.
        d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentContext();
        injectIfNeeded();
    }
}
