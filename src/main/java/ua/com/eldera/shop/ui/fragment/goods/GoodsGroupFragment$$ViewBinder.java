package ua.com.eldera.shop.ui.fragment.goods;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;

/**
 * Binds vRecyclerView to R.id.rv_goods_group. findRequiredView fails if the layout has no view
 * with that id.
 */
public class GoodsGroupFragment$$ViewBinder<T extends ua.com.eldera.shop.ui.fragment.goods.GoodsGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_goods_group, "field 'vRecyclerView'");
    target.vRecyclerView = finder.castView(view, R.id.rv_goods_group, "field 'vRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Clears the reference on unbind, so the fragment holds no view after its view is gone.
    target.vRecyclerView = null;
  }
}
