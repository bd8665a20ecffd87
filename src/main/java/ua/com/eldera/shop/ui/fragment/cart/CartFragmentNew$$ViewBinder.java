package ua.com.eldera.shop.ui.fragment.cart;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ua.com.eldera.shop.R;

public class CartFragmentNew$$ViewBinder<T extends CartFragmentNew>
  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each lookup throws if the view lacks the id, so all four ids must be present.
    view = finder.findRequiredView(source, R.id.rv_basket, "field 'rv_basket'");
    target.rv_basket = (RecyclerView) finder.castView(view, R.id.rv_basket, "field 'rv_basket'");
    view = finder.findRequiredView(source, R.id.basket_total_price, "field 'basket_total_price'");
    target.basket_total_price = (TextView) finder.castView(view, R.id.basket_total_price, "field 'basket_total_price'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'");
    target.vSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.basket_pay, "method 'onBasketPayClick'");
    // Debounced so a quick double tap on pay opens the contact data screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBasketPayClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Fields are cleared so the fragment keeps no views after unbind. The pay button's listener
    // stays on its view.
    target.rv_basket = null;
    target.basket_total_price = null;
    target.vSwipeRefreshLayout = null;
  }
}
