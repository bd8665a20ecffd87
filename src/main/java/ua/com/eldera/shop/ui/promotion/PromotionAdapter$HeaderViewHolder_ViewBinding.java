/*
 * Binds a PromotionAdapter.HeaderViewHolder: the constructor finds the header's image view and
 * description web view by id, casts each to its type and stores it on the holder, and unbind
 * clears both fields.
 */
package ua.com.eldera.shop.ui.promotion;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class PromotionAdapter$HeaderViewHolder_ViewBinding<T extends PromotionAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PromotionAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'vImage'", ImageView.class);
    target.vWebView = Utils.findRequiredViewAsType(source, R.id.wv_description, "field 'vWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vImage = null;
    target.vWebView = null;

    this.target = null;
  }
}
