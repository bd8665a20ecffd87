/*
 * Shows the shopping cart as a list with its total price, and handles moving items to wish lists,
 * deleting them and adding them to comparison. Cart contents live in the goods manager.
 * synchronizeCart runs on the first resume and on pull-to-refresh, and its result arrives as a
 * GotCartEvent that rebuilds the adapter from getCart(), updates the total and calls
 * checkFragment. For a logged-in user, moving an item to a wish list passes through
 * ChooseWishListEvent, optionally a create-wish-list activity started for a result, and
 * AddOffersToWishListEvent. goodsToAddInWishList carries the chosen goods between these steps.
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

import java.util.Locale;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.v1.CartItem;
import ua.com.eldera.shop.model.dto.CartOffer;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.eventbus.AddOffersToWishListEvent;
import ua.com.eldera.shop.model.eventbus.CartRefreshEvent;
import ua.com.eldera.shop.model.eventbus.ChooseWishListEvent;
import ua.com.eldera.shop.model.eventbus.GotCartEvent;
import ua.com.eldera.shop.ui.adapter.CartAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class CartFragment extends BaseFragmentNew {

	/**
	 * Links showAddEditWishListActivityForResult to the matching check in onActivityResult.
	 */
	private static final int REQUEST_CODE_CREATE_WISH_LIST = 57;

	@BindView(R.id.rv_cart) RecyclerView vListCart;
	@BindView(R.id.tv_cart_total_price) TextView vCartTotalPrice;
	@BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout vSwipeRefreshLayout;

	private CartAdapter mAdapter;

	private boolean isDataLoaded;
	/**
	 * Set in onWishListClick and read later in onActivityResult and onEvent(ChooseWishListEvent),
	 * so those paths depend on a prior wish-list click.
	 */
	private Goods goodsToAddInWishList;
	/**
	 * Becomes true after the first GotCartEvent, so later resumes skip the loading indicator and
	 * the sync.
	 */
	private boolean mIsDataLoaded = false;

	public static CartFragment newInstance() {
		CartFragment f = new CartFragment();

		Bundle bundle = new Bundle();
		f.setArguments(bundle);

		return f;
	}

	public CartFragment() {
		isDataLoaded = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cart, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		vListCart.setLayoutManager(new LinearLayoutManager(getActivity()));

		// The adapter outlives view recreation, so its listener is attached only once and it keeps
		// its items when the view is rebuilt.
		if (mAdapter == null) {
			mAdapter = new CartAdapter();
			mAdapter.setPopupMenuClickListener(new CartAdapter.OnClickListener() {
				@Override
				public void onWishListClick(final CartOffer cartOffer) {
					// A logged-in user picks a wish list in a dialog. A guest's item is removed
					// from the cart right away and added to wish list 0.
					if (App.DATA_MANAGER.isUserLogged()) {
						goodsToAddInWishList = cartOffer.getGoods();
						App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager());
					} else {
						mAdapter.removeItem(cartOffer);

						// Records which path removed an offer from the cart, but only once Fabric
						// is initialized.
						if (Fabric.isInitialized()) {
							Crashlytics.setString("deleteOfferFromCart", "onWishListClick");
						}

						App.getInstance().getGoodsManager().removeOfferFromCart(cartOffer);
						App.getInstance().getGoodsManager().addOfferToWishList(0, cartOffer.getGoods().getId());
					}

					GtmManager.getInstance().sendEventCartMoveItemToWishlist(cartOffer.getGoods());
				}

				@Override
				public void onDeleteClick(final CartOffer cartOffer) {
					mAdapter.removeItem(cartOffer);

					if (Fabric.isInitialized()) {
						Crashlytics.setString("deleteOfferFromCart", "onDeleteWishListClick");
					}

					App.getInstance().getGoodsManager().removeOfferFromCart(cartOffer);
					GtmManager.getInstance().sendEventCartClickRemoveGood(cartOffer.getGoods());
				}

				@Override
				public void onComparisonClick(CartOffer cartOffer) {
					// The comparison category is capped at 10 items. With 9 items the goods are
					// added; with 10, a toast shows the limit instead.
					if (App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(cartOffer.getGoods()).getComparisonItemCount() < 10) {
						App.getInstance().getGoodsManager().addItemToComparison(cartOffer.getGoods());
						GtmManager.getInstance().sendEventCompareItemAdd(cartOffer.getGoods(), "cart");
					} else {
						Toast toast = Toast.makeText(getContext(), String.format(getString(R.string.comparison_over_limit_goods), 10), Toast.LENGTH_LONG);
						toast.show();
					}
				}
			});
		}

		vListCart.setAdapter(mAdapter);

		vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Whatever pull-to-refresh starts is ended in onEvent(GotCartEvent), which stops
				// the refreshing indicator.
				App.getInstance().getGoodsManager().synchronizeCart();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!mIsDataLoaded) {
			showLoading(R.string.loading);
			App.getInstance().getGoodsManager().synchronizeCart();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_CREATE_WISH_LIST && resultCode == Activity.RESULT_OK) {
			// The newly created wish list comes back as a Serializable extra under its class's
			// simple name.
			WishList wishList = (WishList) data.getSerializableExtra(WishList.class.getSimpleName());

			App.API_MANAGER.addOfferToWishList(wishList.getId(), goodsToAddInWishList.getId());


			for (CartItem cartItem : App.getInstance().getGoodsManager().getCart()) {
				// Kits are skipped, and each matching non-kit CartItem is cast to CartOffer for
				// removal.
				if (!cartItem.isKit() && cartItem.getId() == goodsToAddInWishList.getId()) {
					mAdapter.removeItem(cartItem);
					App.getInstance().getGoodsManager().removeOfferFromCart((CartOffer) cartItem);
				}
			}

			checkFragment();
			refreshTotalCartPrice();
		}
	}

	@OnClick(R.id.b_cart_pay)
	public void onCartPayClick() {
		GtmManager.getInstance().sendEventCartCheckoutClick();
		App.ACTIVITY_MEDIATOR.showContactData(getContext());
	}

	private void checkFragment() {
		showLoading(false);
		// An empty cart puts CartNoGoodsFragment into the container. A non-empty cart removes
		// whatever fragment is there, so the placeholder disappears once goods exist.
		if (App.getInstance().getGoodsManager().getCart().size() == 0) {
			getFragmentManager().beginTransaction().replace(R.id.fragment_container_cart, new CartNoGoodsFragment()).commit();
		} else {
			Fragment f = getFragmentManager().findFragmentById(R.id.fragment_container_cart);
			if (f != null) {
				getFragmentManager().beginTransaction().remove(f).commit();
			}
		}
	}

	private void refreshTotalCartPrice() {
		// An empty cart leaves the currency empty, so the total shows just the cost.
		String currency = "";
		if (!App.getInstance().getGoodsManager().getCart().isEmpty()) {
			currency = App.getInstance().getGoodsManager().getCartCurrency();
		}

		// With %,d, Locale.FRANCE groups digits in threes with a space-like separator, so 12345
		// shows as "12 345" followed by the currency. The cost must be an integer type for %d.
		vCartTotalPrice.setText(String.format(Locale.FRANCE, "%,d %s", App.getInstance().getGoodsManager().getCartCost(), currency));
	}

	///////////////////////////////////////////////////////////////////////////
	// Subscribe section
	///////////////////////////////////////////////////////////////////////////
	public void onEvent(GotCartEvent event) {
		vSwipeRefreshLayout.setRefreshing(false);
		mIsDataLoaded = true;
		// Clears the adapter before re-adding, so it mirrors the manager's cart exactly and never
		// holds duplicates.
		mAdapter.resetItems();
		for (CartItem cartOffer : App.getInstance().getGoodsManager().getCart()) {
			mAdapter.addItem(cartOffer);
		}
		refreshTotalCartPrice();

		checkFragment();

		showLoading(false);
	}

	public void onEvent(CartRefreshEvent event) {
		checkFragment();
		refreshTotalCartPrice();
	}

	public void onEvent(final ChooseWishListEvent event) {
		// An id of -1 means the user chose to create a new list, which opens the editor for a
		// result. Any other id adds the goods to that list straight away.
		if (event.wishList.getId() == -1) {
			App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(this, new WishList(), REQUEST_CODE_CREATE_WISH_LIST);
		} else {
			showLoading(R.string.loading);
			App.API_MANAGER.addOfferToWishList(event.wishList.getId(), goodsToAddInWishList.getId());
		}
	}

	public void onEvent(final AddOffersToWishListEvent event) {
		showLoading(false);
		// On code 0, every cart item matching one of the returned goods ids, kits excepted, is
		// removed from the adapter and the cart. Any other code only shows a failure toast.
		if (event.addOffersToWishlistResult.getCode() == 0) {
			for (int goodsId : event.goodsIds) {
				for (CartItem cartItem : App.getInstance().getGoodsManager().getCart()) {
					if (!cartItem.isKit() && cartItem.getId() == goodsId) {
						mAdapter.removeItem(cartItem);
						App.getInstance().getGoodsManager().removeOfferFromCart((CartOffer) cartItem);

						if (Fabric.isInitialized()) {
							Crashlytics.setString("deleteOfferFromCart", "AddOffersToWishListEvent");
						}
					}
				}
			}

		} else {
			Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG).show();
		}
	}
}
