package ua.com.eldera.shop.ui.fragment.promotions;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;

/**
 * Binds both required views: rv_promotion to recyclerView and fragment_container_promotion to
 * fragmentContainerPromotion. Bind fails if either id is missing from the inflated layout.
 */
public class PromotionFragmentNew$$ViewBinder<T extends ua.com.eldera.shop.ui.fragment.promotions.PromotionFragmentNew> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_promotion, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rv_promotion, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.fragment_container_promotion, "field 'fragmentContainerPromotion'");
    target.fragmentContainerPromotion = finder.castView(view, R.id.fragment_container_promotion, "field 'fragmentContainerPromotion'");
  }

  @Override
  public void unbind(T target) {
    // Both references are cleared on unbind, so no view outlives the fragment's view.
    target.recyclerView = null;
    target.fragmentContainerPromotion = null;
  }
}
