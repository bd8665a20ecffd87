/*
 * Connects a promotion header row's holder to its views. The constructor looks up the image and
 * description views by id in the inflated row and stores them in the holder's fields, and unbind
 * clears them again.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public class PromotionAdapter$HeaderViewHolder_ViewBinding<T extends PromotionAdapter.HeaderViewHolder>
    implements Unbinder {

  protected T target;

  @UiThread public PromotionAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'vImage'",
        LoadableImageView.class);
    target.vWebView = Utils.findRequiredViewAsType(source, R.id.wv_description, "field 'vWebView'",
        WebView.class);
  }

  @CallSuper @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vImage = null;
    target.vWebView = null;

    this.target = null;
  }
}
