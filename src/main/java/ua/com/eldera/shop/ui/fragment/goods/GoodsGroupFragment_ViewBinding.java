/*
 * Binds GoodsGroupFragment's recycler view into its field for ButterKnife and clears it again on
 * unbind.
 */
package ua.com.eldera.shop.ui.fragment.goods;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;

public class GoodsGroupFragment_ViewBinding<T extends ua.com.eldera.shop.ui.fragment.goods.GoodsGroupFragment> implements Unbinder {
  protected T target;

  public GoodsGroupFragment_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.rv_goods_group, "field 'vRecyclerView'");
    // This throws if rv_goods_group is absent or is not a RecyclerView.
    target.vRecyclerView = Utils.castView(view, R.id.rv_goods_group, "field 'vRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    target.vRecyclerView = null;
  }
}
