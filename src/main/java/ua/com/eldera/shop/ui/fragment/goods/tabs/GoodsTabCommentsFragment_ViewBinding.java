/*
 * Butter Knife binding for GoodsTabCommentsFragment: the constructor looks up four views in the
 * inflated layout by id and assigns them to the fragment's fields, failing at once if any is
 * missing or of another type. unbind nulls those fields and drops the target, so the fragment's
 * null checks on its views then skip work, and a second unbind throws.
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

public class GoodsTabCommentsFragment_ViewBinding<T extends GoodsTabCommentsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GoodsTabCommentsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.vFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container_comments, "field 'vFragmentContainer'", FrameLayout.class);
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_comments, "field 'vRecyclerView'", RecyclerView.class);
    target.vLoader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'vLoader'", RelativeLayout.class);
    target.vLoaderText = Utils.findRequiredViewAsType(source, R.id.tv_loader_text, "field 'vLoaderText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vFragmentContainer = null;
    target.vRecyclerView = null;
    target.vLoader = null;
    target.vLoaderText = null;

    this.target = null;
  }
}
