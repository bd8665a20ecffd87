package ua.com.eldera.shop.ui.view;

import N5.j_2;

import P5.c_2;
import P5.e_2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * View base that injects the LoadableImageView subclass as it is constructed.
 */
public abstract class BaseLoadableImageFrame extends FrameLayout implements c_2 {
    BaseLoadableImageFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Skipped in edit mode, so no component manager is created there.
        if (!isInEditMode()) inject();
    }

    private j_2 componentManager;

    /**
     * Created lazily without a lock; the first call normally comes from inject() in the
     * constructor.
     */
    public final j_2 componentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected j_2 createComponentManager() {
        return new j_2(this, false);
    }

    @Override
    public final Object c() {
        return componentManager().c();
    }

    private boolean injected;

    protected void inject() {
        if (!injected) {
            injected = true;
            ((LoadableImageViewInjector) c()).injectLoadableImageView((LoadableImageView) e_2.a(this));
        }
    }
}
