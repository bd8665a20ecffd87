/*
 * Gives LoadableImageView a Hilt view component and injects it once from the constructor, except
 * in the layout editor, where isInEditMode() is true. The ViewComponentManager is created lazily
 * on first use and then reused.
 */
package ua.com.eldera.shop.ui.view;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseLoadableImageFrame extends FrameLayout implements GeneratedComponentManagerHolder {
    BaseLoadableImageFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Injection finishes before the subclass constructor body runs, so the injected fields are
        // already set there.
        if (!isInEditMode()) inject();
    }

    private ViewComponentManager componentManager;

    public ViewComponentManager componentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    @Override
    public Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    private boolean injected;

    protected void inject() {
        // The cast throws ClassCastException unless generatedComponent() returns a
        // LoadableImageViewInjector; the flag limits injection to one run.
        if (!injected) {
            injected = true;
            ((LoadableImageViewInjector) generatedComponent()).injectLoadableImageView((LoadableImageView) UnsafeCasts.unsafeCast(this));
        }
    }
}
