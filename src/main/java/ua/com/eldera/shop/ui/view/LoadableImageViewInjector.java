package ua.com.eldera.shop.ui.view;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;

/**
 * BaseLoadableImageFrame casts the result of generatedComponent() to this type, so that object must implement it.
 */
@EntryPoint
@InstallIn(ViewComponent.class)
public interface LoadableImageViewInjector {
    void injectLoadableImageView(LoadableImageView imageView);
}
