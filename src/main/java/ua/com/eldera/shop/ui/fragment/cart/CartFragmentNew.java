/*
 * Shows the shopping cart as a list with a total price and pull-to-refresh, all backed by the
 * goods manager's cart. On first resume it syncs the cart and waits for GotCartEvent, which
 * refills the adapter from the manager's offers. Later resumes only redraw the empty-state child
 * fragment and the total. Row popup actions delete an offer, move it to a wish list or add it to
 * comparison, and removals change the adapter and the manager together. Moving to an existing wish
 * list calls the API and removes the offer on AddOffersToWishListEvent success. Creating a new
 * list opens an activity whose result removes the returned goods ids.
 */
package ua.com.eldera.shop.ui.fragment.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.CartOffer;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.eventbus.AddOffersToWishListEvent;
import ua.com.eldera.shop.model.eventbus.CartRefreshEvent;
import ua.com.eldera.shop.model.eventbus.ChooseWishListEvent;
import ua.com.eldera.shop.model.eventbus.GotCartEvent;
import ua.com.eldera.shop.ui.adapter.CartAdapterNew;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class CartFragmentNew extends BaseFragmentNew {


  /**
   * Ties the result of the new-wish-list activity back to onActivityResult.
   */
  private static final int REQUEST_CODE_CREATE_WISHLIST = 57;

  @BindView(R.id.rv_basket) RecyclerView rv_basket;
  @BindView(R.id.basket_total_price) TextView basket_total_price;
  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout vSwipeRefreshLayout;

  private CartAdapterNew mAdapter;

  /**
   * Set by the first GotCartEvent; decides whether onResume syncs with the server or only redraws.
   */
  private boolean isDataLoaded = false;

  public static CartFragmentNew newInstance() {
    CartFragmentNew fragment = new CartFragmentNew();
    Bundle bundle = new Bundle();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_cart, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    rv_basket.setLayoutManager(new LinearLayoutManager(getActivity()));
    // The adapter outlives a recreated view, so the listener is set up once. The new RecyclerView
    // is reattached to the same adapter below.
    if (mAdapter == null) {
      mAdapter = new CartAdapterNew(rv_basket, null);

      mAdapter.setPopupMenuClickListener(new CartAdapterNew.OnClickListener() {
        @Override public void onWishListClick(CartOffer cartOffer) {
          // A logged-in user picks a list in a dialog whose choice returns as ChooseWishListEvent.
          // Otherwise the offer is moved at once, locally, to wish list id 0.
          if (App.DATA_MANAGER.isUserLogged()) {
            App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager(),
                cartOffer.getGoods(), null);
          } else {
            mAdapter.removeItem(cartOffer);
            // The Crashlytics key is set only when Fabric is running and records which path
            // removed an offer from the cart.
            if(Fabric.isInitialized()){
              Crashlytics.setString("deleteOfferFromCart", "onWishListClick");
            }
            App.getInstance().getGoodsManager().removeFromCart(cartOffer.getGoods().getId());
            App.getInstance().getGoodsManager().
                addOfferToWishList(0, cartOffer.getGoods().getId());
          }
          // Send event Cart Move item to wishlist.
          App.getInstance()
              .getTagManager()
              .sendEventCartMoveItemToWishlist(cartOffer.getGoods());
        }

        @Override public void onDeleteClick(CartOffer cartOffer) {
          mAdapter.removeItem(cartOffer);
          if(Fabric.isInitialized()){
            Crashlytics.setString("deleteOfferFromCart", "onDeleteClick");
          }
          App.getInstance().getGoodsManager().removeFromCart(cartOffer.getGoods().getId());
          // Send event Cart clickRemoveGood.
          App.getInstance().getTagManager()
              .sendEventCartClickRemoveGood(cartOffer.getGoods());
        }

        @Override public void onComparisonClick(CartOffer cartOffer) {
          // At most 10 items per comparison category. At 10 the item is not added and a toast
          // shows the limit formatted into the message.
          if (App.getInstance()
              .getGoodsManager()
              .getCurrentGoodsComparisonCategory(cartOffer.getGoods())
              .getComparisonItemCount()
              < 10) {
            App.getInstance().getGoodsManager().addItemToComparison(cartOffer.getGoods());
            // Send event CompareItemAdd on add item
            App.getInstance()
                .getTagManager()
                .sendEventCompareItemAdd(cartOffer.getGoods(), "catalog");
          } else {
            Toast toast = Toast.makeText(getContext(),
                String.format(getString(R.string.comparison_over_limit_goods),
                    10), Toast.LENGTH_LONG);
            toast.show();
          }
        }
      });
    }
    rv_basket.setAdapter(mAdapter);
    vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // The spinner stops when the resulting GotCartEvent arrives.
        App.getInstance().getGoodsManager().synchronizeCart();
      }
    });
  }

  @Override public void onResume() {
    super.onResume();
    if (isDataLoaded) {
      refreshCart();
    } else {
      showLoader(getString(R.string.loading));
      App.getInstance().getGoodsManager().synchronizeCart();
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE_CREATE_WISHLIST && resultCode == Activity.RESULT_OK) {
      // Adapter rows are removed while walking the manager's offers. The manager's cart changes
      // only after that inner loop, once per returned goods id.
      List<Integer> goodsIds = data.getIntegerArrayListExtra("goods_ids");
      for (Integer goodsId : goodsIds) {
        for (CartOffer cartOffer : App.getInstance().getGoodsManager().getCartOffers()) {
          if (cartOffer.getGoods().getId() == goodsId) {
            mAdapter.removeItem(cartOffer);
          }
        }
        if(Fabric.isInitialized()){
          Crashlytics.setString("deleteOfferFromCart", "onActivityResult");
        }
        App.getInstance().getGoodsManager().removeFromCart(goodsId);
      }
    }
  }

  //----------------------------
  // Events
  //----------------------------

  @OnClick(R.id.basket_pay) public void onBasketPayClick() {
    // Send event Checkout order confirm button click
    App.getInstance().getTagManager().sendEventCheckoutOrderConfirmButtonClick();
    // Opens the contact data screen to continue checkout.
    App.ACTIVITY_MEDIATOR.showContactData(getContext());
  }

  //----------------------------
  // Private Methods
  //----------------------------

  private void checkFragment() {
    showLoader(false);
    // An empty adapter puts CartNoGoodsFragment into the basket container. Otherwise any fragment
    // there is removed, so the placeholder goes away once items exist.
    if (mAdapter.getItemCount() == 0) {
      getFragmentManager().beginTransaction()
          .replace(R.id.fragment_container_basket, new CartNoGoodsFragment())
          .commit();
    } else {
      Fragment fragment =
          getFragmentManager().findFragmentById(R.id.fragment_container_basket);
      if (fragment != null) {
        getFragmentManager().beginTransaction().remove(fragment).commit();
      }
    }
  }

  private void refreshTotalCartPrice() {
    // Currency stays empty for an empty cart. With Locale.FRANCE, %,d groups thousands with the
    // French separator, so a cost of 12345 with currency X reads "12 345 X".
    String currency = "";
    if (!App.getInstance().getGoodsManager().getCart().isEmpty()) {
      currency = App.getInstance().getGoodsManager().getCartCurrency();
    }
    basket_total_price.setText(String.format(Locale.FRANCE, "%,d %s",
        App.getInstance().getGoodsManager().getCartCost(), currency));
  }

  //----------------------------
  // Events
  //----------------------------

  public void onEvent(GotCartEvent event) {
    vSwipeRefreshLayout.setRefreshing(false);
    isDataLoaded = true;
    // Clearing and refilling keeps the rows equal to the freshly synced cart.
    mAdapter.resetItems();
    for (CartOffer cartOffer : App.getInstance().getGoodsManager().getCartOffers()) {
      mAdapter.addItem(cartOffer);
    }
    refreshCart();
    showLoader(false);
  }

  public void onEvent(CartRefreshEvent event) {
    refreshCart();
  }

  private void refreshCart(){
    checkFragment();
    refreshTotalCartPrice();
  }

  public void onEvent(ChooseWishListEvent event) {
    // An id of -1 opens the new-wish-list screen for this goods item, and its result is handled in
    // onActivityResult. Any other id adds the offer locally and through the API, and cart removal
    // waits for AddOffersToWishListEvent.
    if (event.wishlist.getId() == -1) {
      App.ACTIVITY_MEDIATOR.showNewWishListActivityForResult(this, new WishList(),
          Arrays.asList(event.goods.getId()), REQUEST_CODE_CREATE_WISHLIST);
    } else {
      showLoader(getString(R.string.loading));
      App.getInstance().getGoodsManager().addOfferToWishList(event.wishlist.getId(),
          event.goods.getId());
      App.API_MANAGER.addOffersToWishList(event.wishlist.getId(),
          Arrays.asList(event.goods.getId()));
    }
  }

  public void onEvent(AddOffersToWishListEvent event) {
    showLoader(false);
    // Code 0 removes each returned goods id from adapter and cart. Any other code leaves the cart
    // as is and shows a try-later toast.
    if (event.addOffersToWishlistResult.getCode() == 0) {
      for (int goodsId : event.goodsIds) {
        for (CartOffer cartOffer : App.getInstance().getGoodsManager().getCartOffers()) {
          if (cartOffer.getGoods().getId() == goodsId) {
            mAdapter.removeItem(cartOffer);
          }
        }
        if(Fabric.isInitialized()){
          Crashlytics.setString("deleteOfferFromCart", "AddOffersToWishListEvent");
        }
        App.getInstance().getGoodsManager().removeFromCart(goodsId);
      }
    } else {
      Toast.makeText(getActivity(), R.string.complaint_review_try_later,
          Toast.LENGTH_LONG).show();
    }
  }

}
