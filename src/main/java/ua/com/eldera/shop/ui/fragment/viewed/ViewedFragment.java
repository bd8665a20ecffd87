/*
 * Shows the user's recently viewed goods as a list or a two-column grid, with a bottom bar,
 * pull-to-refresh and a child container that holds NoViewedFragment when nothing matches. Loading
 * starts from onResume or a swipe, which ask the goods manager to synchronize viewed goods.
 * onEvent(ViewedGoodsRefreshEvent) then reads the filtered list from the goods manager, fills the
 * adapter, swaps the empty-state fragment in or out and ends the loading indicators. The viewed
 * filter lives in the goods manager and is reset in onStop. Adding an offer to a wish list starts
 * from the adapter's click listener and can pass through a create-wish-list screen and
 * onActivityResult.
 */
package ua.com.eldera.shop.ui.fragment.viewed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import java.util.LinkedList;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.eventbus.BottomBarClickEvent;
import ua.com.eldera.shop.model.eventbus.ViewedGoodsRefreshEvent;
import ua.com.eldera.shop.ui.adapter.ViewedAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.interfaces.BottomBarVisibilityOnScrollListener;
import ua.com.eldera.shop.ui.widget.BottomBarView;
import ua.com.eldera.shop.utils.Callback;

public class ViewedFragment extends BaseFragmentNew {
	/**
	 * Request code that ties the create-wish-list screen's result back to onActivityResult.
	 */
	private static final int REQUEST_CODE_CREATE_WISH_LIST = 63;
	@BindView(R.id.bottom_bar)
	BottomBarView vBottomBar;
	@BindView(R.id.rv_viewed)
	RecyclerView vRecycleView;
	@BindView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout vSwipeRefreshLayout;
	@BindView(R.id.fragment_container_viewed)
	FrameLayout vFragmentContainerViewed;

	private ViewedAdapter mAdapter;

	/**
	 * Set by the first onEvent; from then on onResume rebuilds the list from local data without a
	 * new sync.
	 */
	private boolean mIsDataLoaded;
	/**
	 * Offer chosen while the create-wish-list screen is open; it is read back in onActivityResult
	 * once the new list exists.
	 */
	private int mOfferIdToAddInWishList;

	public static ViewedFragment getInstance(){
		ViewedFragment fragment = new ViewedFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_viewed, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		vBottomBar.init(7);

		final int viewType = App.getInstance().getPreferenceManager().restoreGoodsLayoutViewType();

		// view type 2 is the grid layout
		vRecycleView.setLayoutManager(viewType == 2 ? new GridLayoutManager(getContext
				(), 2) : new LinearLayoutManager(getContext()));
		vRecycleView.setHasFixedSize(true);

		// The adapter is kept across view recreation. setOffersLayoutViewType runs on every view
		// creation, as the layout manager is rebuilt every time.
		if(mAdapter == null){
			mAdapter = new ViewedAdapter(new ViewedAdapter.OnClickListener(){
				@Override
				public void addOfferToWishList(int listId, int offerId){
					// Three cases by listId: 0 only hands the offer to the goods manager; -1
					// remembers the offer and opens the screen for creating a wish list, finishing
					// in onActivityResult; any other id goes to the private addOfferToWishList,
					// which also sends the API request.
					if(listId == 0){
						App.getInstance().getGoodsManager().addOfferToWishList(listId, offerId);
					}else if(listId == -1){
						mOfferIdToAddInWishList = offerId;
						App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(ViewedFragment.this,
								new WishList(), REQUEST_CODE_CREATE_WISH_LIST);
					}else{
						ViewedFragment.this.addOfferToWishList(listId, offerId);
					}
				}
			});
		}
		mAdapter.setOffersLayoutViewType(viewType);

		vRecycleView.setAdapter(mAdapter);
		// The listener decides when to hide or show the bar; both calls go to showBottomBar, which
		// slides it.
		vRecycleView.addOnScrollListener(new BottomBarVisibilityOnScrollListener(){
			@Override public void hideBottomBar(){
				ViewedFragment.this.showBottomBar(false);
			}

			@Override public void showBottomBar(){
				ViewedFragment.this.showBottomBar(true);
			}
		});

		vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh(){
				App.getInstance().getGoodsManager().synchronizeViewed(true);
			}
		});
	}

	@Override
	public void onResume(){
		super.onResume();

		// onEvent ignores its argument, so passing null just redraws from the cached viewed goods.
		// After the first load no sync is requested here; only a swipe fetches again.
		if(mIsDataLoaded){
			onEvent((ViewedGoodsRefreshEvent) null);
		}else{
			// This loading view stays up until onEvent hides it.
			showLoading(R.string.loading);
			App.getInstance().getGoodsManager().synchronizeViewed(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The new list's own id is used, not -1, so the offer lands in the list the user just
		// created.
		if(requestCode == REQUEST_CODE_CREATE_WISH_LIST && resultCode == Activity.RESULT_OK){
			WishList wishListNew = (WishList)data.getSerializableExtra(WishList.class.getSimpleName());
			addOfferToWishList(wishListNew.getId(), mOfferIdToAddInWishList);
		}
	}

	@Override
	public void onStop(){
		super.onStop();
		// Resetting here means the filter picked in the categories dialog does not survive leaving
		// the screen; the next onEvent reads the reset filter.
		App.getInstance().getGoodsManager().getViewedFilterManager().resetViewedFilter();
	}

	/**
	 * Updates the goods manager at once, then sends the same add to the API; on a good reply the
	 * first returned record is saved as the updated wish list.
	 */
	private void addOfferToWishList(final int listId, final int offerId){
		App.getInstance().getGoodsManager().addOfferToWishList(listId, offerId);
		Callback<WishListsResult> callback = new Callback<WishListsResult>(){
			@Override
			public void callback(WishListsResult result){
				// A reply counts as failed when its code is nonzero or its record list is missing
				// or empty; the toast shows only while the fragment is still attached to an
				// activity.
				if(result.getCode() != 0 || result.getResult() == null
						|| ((BaseListResult) result.getResult()).getRecords() == null
						|| ((BaseListResult) result.getResult()).getRecords().size() <= 0){
					if(getActivity() != null){
						Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG).show();
					}
				}else{
					App.getInstance().getGoodsManager()
							.saveWishList((WishList) ((BaseListResult) result.getResult()).getRecords().get(0));
				}
			}
		};
		App.API_MANAGER.addOfferToWishList(listId, offerId, callback);
	}

	public void onEvent(ViewedGoodsRefreshEvent event){
		LinkedList<Goods> data = App.getInstance().getGoodsManager().getViewedGoodsList(App.getInstance()
				.getGoodsManager().getViewedFilterManager().getViewedFilter());
		mAdapter.setData(data);

		// An empty filtered result puts NoViewedFragment in the child container; a non-empty one
		// removes whatever fragment sits there so the list shows again.
		if(mAdapter.getItemCount() == 0){
			replaceFragment(NoViewedFragment.newInstance());
		}else if(vFragmentContainerViewed != null){
			Fragment fragment = getFragmentManager().findFragmentById(vFragmentContainerViewed.getId());

			if(fragment != null){
				getFragmentManager().beginTransaction().remove(fragment).commit();
			}
		}
		// With no filter categories checked, the button shows the plain label; otherwise it shows
		// the count of matching goods, e.g. 3 items picks the plural form for 3 and fills in 3.
		if(App.getInstance().getGoodsManager().getViewedFilterManager().getViewedFilteredCheckedCount() == 0){
			vBottomBar.refreshButton(12, getString(R.string.bottom_bar_categories_no));
		}else{
			vBottomBar.refreshButton(12, getResources().getQuantityString(R.plurals
					.goods_count_search, mAdapter.getItemCount(), mAdapter.getItemCount()));
		}

		mIsDataLoaded = true;

		showLoading(false);
		vSwipeRefreshLayout.setRefreshing(false);
	}

	private void replaceFragment(Fragment fragment){
		if(vFragmentContainerViewed != null && fragment != null){
			getFragmentManager().beginTransaction().replace(vFragmentContainerViewed.getId(), fragment).commit();
		}
	}

	private void showBottomBar(boolean show){
		if(show){
			// Translation 0 returns the bar to its laid-out place; translating by its own height
			// moves it fully below that place, out of view.
			vBottomBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
		}else{
			vBottomBar.animate().translationY(vBottomBar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
		}
	}

	public void onEvent(BottomBarClickEvent event){
		// Only buttons 9 and 12 are handled: 9 opens the clear-history dialog and 12 the
		// categories filter dialog, each also sending a GtmManager event. Any other button is
		// ignored.
		switch(event.button){
			case 9:
				App.DIALOG_MEDIATOR.showViewedClearAllDialog(getFragmentManager());
				GtmManager.getInstance().sendEventRecentHistoryClearAllButtonClick();
				break;
			case 12:
				App.DIALOG_MEDIATOR.showViewedCategoriesDialog(getFragmentManager());
				GtmManager.getInstance().sendEventRecentHistoryFilterOpenButtonClick();
				break;
		}
	}
}
