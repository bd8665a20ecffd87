/*
 * Looks up PromotionFragmentNew's list and its frame container in the given view by id and sets
 * them on the fragment; unbind sets both back to null.
 */
package ua.com.eldera.shop.ui.fragment.promotions;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;

public class PromotionFragmentNew_ViewBinding<T extends ua.com.eldera.shop.ui.fragment.promotions.PromotionFragmentNew> implements Unbinder {
  protected T target;

  public PromotionFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // Butter Knife's findRequiredView throws a message naming the field when the id is not in the
    // view, so a layout without rv_promotion fails here rather than later.
    view = Utils.findRequiredView(source, R.id.rv_promotion, "field 'recyclerView'");
    target.recyclerView = Utils.castView(view, R.id.rv_promotion, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fragment_container_promotion, "field 'fragmentContainerPromotion'");
    target.fragmentContainerPromotion = Utils.castView(view, R.id.fragment_container_promotion, "field 'fragmentContainerPromotion'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    target.recyclerView = null;
    target.fragmentContainerPromotion = null;
  }
}
