package ua.com.eldera.shop.ui.view;

/**
 * BaseLoadableImageFrame casts the result of c() to this type, so that object must implement it.
 */
public interface LoadableImageViewInjector {
    void injectLoadableImageView(LoadableImageView imageView);
}
