/*
 * Binds the four view fields of GoodsTabAccessoriesFragment by id from an inflated view, and
 * clears them again on unbind. findRequiredViewAsType fails if a view is missing or has the wrong
 * type, and the field name passed in labels that failure.
 */
package ua.com.eldera.shop.ui.fragment.goods.tabs;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class GoodsTabAccessoriesFragment_ViewBinding<T extends GoodsTabAccessoriesFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GoodsTabAccessoriesFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.vListOffers = Utils.findRequiredViewAsType(source, R.id.rv_accessories, "field 'vListOffers'", RecyclerView.class);
    target.vFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container_accessories, "field 'vFragmentContainer'", FrameLayout.class);
    target.vLoader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'vLoader'", RelativeLayout.class);
    target.vLoaderText = Utils.findRequiredViewAsType(source, R.id.tv_loader_text, "field 'vLoaderText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null after clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vListOffers = null;
    target.vFragmentContainer = null;
    target.vLoader = null;
    target.vLoaderText = null;

    this.target = null;
  }
}
