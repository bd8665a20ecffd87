package ua.com.eldera.shop.ui.fragment.promotions;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.BottomBarView;

/**
 * Binds the list, the fragment container and the bottom bar. Each is required, so a layout lacking
 * rv_promotions, fragment_container_promotions or bottom_bar fails at bind time.
 */
public class PromotionsFragmentNew$$ViewBinder<T extends ua.com.eldera.shop.ui.fragment.promotions.PromotionsFragmentNew> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_promotions, "field 'vRecyclerView'");
    target.vRecyclerView = finder.castView(view, R.id.rv_promotions, "field 'vRecyclerView'");
    view = finder.findRequiredView(source, R.id.fragment_container_promotions, "field 'vFragmentContainer'");
    target.vFragmentContainer = finder.castView(view, R.id.fragment_container_promotions, "field 'vFragmentContainer'");
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'vBottomBar'");
    target.vBottomBar = finder.castView(view, R.id.bottom_bar, "field 'vBottomBar'");
  }

  @Override
  public void unbind(T target) {
    // All three view references are cleared on unbind, so the fragment keeps no views after its
    // view is gone.
    target.vRecyclerView = null;
    target.vFragmentContainer = null;
    target.vBottomBar = null;
  }
}
