/*
 * Builds the shop home screen: an auto-advancing banner pager of promotions, a category list,
 * carousels of recently viewed, popular and new goods, and a call-center phone button.
 * onViewCreated creates empty adapters and fills the categories from the local database. The first
 * onResume requests the home content, and the GetHomeContentEvent handler fills each section,
 * saves the categories and sets mIsDataLoaded, so later resumes only refresh the viewed goods and
 * restart the banner timer. The banner timer is a self-reposting Runnable on mHandler that onPause
 * and a touch drag stop. Adding an offer to a wish list spans three calls: a carousel click stores
 * the offer id, the chosen-list event either adds it or opens list creation, and onActivityResult
 * finishes that second case.
 */
package ua.com.eldera.shop.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.database.Database;
import ua.com.eldera.shop.model.dto.BigBanner;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.MainBlockItem;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.orders.CallCenterNumber;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.eventbus.ChooseWishListEvent;
import ua.com.eldera.shop.model.eventbus.GetHomeContentEvent;
import ua.com.eldera.shop.model.eventbus.ViewedGoodsRefreshEvent;
import ua.com.eldera.shop.ui.adapter.CategoriesAdapter;
import ua.com.eldera.shop.ui.adapter.OffersCarousel2Adapter;
import ua.com.eldera.shop.ui.adapter.PhotoPromotionsAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.widget.PhoneButton;
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration;
import ua.com.eldera.shop.ui.widget.BigBannersViewPager;

/**
 * Home screen fragment
 */
@Deprecated
public class HomeFragmentNew extends BaseFragmentNew {

	/**
	 * Request code for the create-wish-list activity; onActivityResult acts only on results that
	 * carry it.
	 */
	private static final int REQUEST_CODE_CREATE_WISH_LIST = 58;
	private static final String POPULAR = "popular";
	private static final String NEW = "new";
	/**
	 * Milliseconds between automatic banner swipes; being public, static and non-final, a change
	 * affects the next repost of every instance.
	 */
	public static int DELAY = 5000;
	@BindView(R.id.vp_big_banners) BigBannersViewPager vBigBannersViewPager;
	@BindView(R.id.indicator) CircleIndicator vCircleIndicator;
	@BindView(R.id.ll_viewed) LinearLayout vLayoutViewed;
	@BindView(R.id.rv_viewed) RecyclerView vListViewed;
	@BindView(R.id.rv_categories) RecyclerView vListCategories;
	@BindView(R.id.ll_popular) LinearLayout vLayoutPopular;
	@BindView(R.id.rv_popular) RecyclerView vListPopular;
	@BindView(R.id.ll_new) LinearLayout vLayoutNew;
	@BindView(R.id.rv_new) RecyclerView vListNew;
	@BindView(R.id.phone_view) PhoneButton vPhoneView;

	/**
	 * Index of the next banner page to show; swipePromotions post-increments it and wraps it to 0
	 * when it reaches the page count.
	 */
	private int mCurrentPromotionIndex = 0;
	private OffersCarousel2Adapter mViewedCarouselAdapter;
	private OffersCarousel2Adapter mNewCarouselAdapter;
	private OffersCarousel2Adapter mPopularCarouselAdapter;
	private CategoriesAdapter mCategoriesAdapter;
	private Handler mHandler;
	/**
	 * Advances the banner once and reposts itself, so one run() starts an endless chain every
	 * DELAY ms until removeCallbacks clears it; callers remove pending posts first so chains do
	 * not stack.
	 */
	Runnable mStatusChecker = new Runnable() {
		@Override
		public void run() {
			swipePromotions();
			mHandler.postDelayed(mStatusChecker, DELAY);
		}
	};

	/**
	 * Set once home content arrives; onResume uses it to choose between reloading from the API and
	 * only refreshing local sections.
	 */
	private boolean mIsDataLoaded;
	/**
	 * Offer picked in a carousel, held across the wish-list dialog and the possible create-list
	 * activity until the chosen list is known.
	 */
	private int offerIdToAddInWishList;

	public static HomeFragmentNew newInstance() {
		return new HomeFragmentNew();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment instance, on the thread running onCreate, so posts from
		// mStatusChecker run on that thread.
		mHandler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewedCarouselAdapter = new OffersCarousel2Adapter();
		// Each carousel's wish-list button stores the offer and opens the list chooser; the answer
		// comes back as a ChooseWishListEvent.
		mViewedCarouselAdapter.setListener(new OffersCarousel2Adapter.OnClickListener() {
			@Override
			public void addOfferToWishList(int offerId) {
				offerIdToAddInWishList = offerId;
				App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager());
			}
		});
		vListViewed.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		vListViewed.setAdapter(mViewedCarouselAdapter);

		mCategoriesAdapter = new CategoriesAdapter();
		// Shows categories cached under key 0, the same key onEvent saves to, so the list is
		// filled before the network answer; onResume checks its count to decide whether a loading
		// indicator is needed.
		mCategoriesAdapter.setData(Database.categoryDao.getCategories(0));
		vListCategories.setFocusable(false);
		vListCategories.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
		vListCategories.setLayoutManager(new LinearLayoutManager(getActivity()));
		vListCategories.setNestedScrollingEnabled(false);
		vListCategories.setAdapter(mCategoriesAdapter);

		mPopularCarouselAdapter = new OffersCarousel2Adapter();
		mPopularCarouselAdapter.setListener(new OffersCarousel2Adapter.OnClickListener() {
			@Override
			public void addOfferToWishList(int offerId) {
				offerIdToAddInWishList = offerId;
				App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager());
			}
		});
		vListPopular.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		vListPopular.setAdapter(mPopularCarouselAdapter);

		mNewCarouselAdapter = new OffersCarousel2Adapter();
		mNewCarouselAdapter.setListener(new OffersCarousel2Adapter.OnClickListener() {
			@Override
			public void addOfferToWishList(int offerId) {
				offerIdToAddInWishList = offerId;
				App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager());
			}
		});
		vListNew.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		vListNew.setAdapter(mNewCarouselAdapter);

		// Hidden but still taking space until onEvent receives a phone number.
		vPhoneView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Removing and then running restarts the timer so a resumed fragment advances the banner
		// at once and keeps a single chain.
		if (mIsDataLoaded) {
			refreshViewedGoods();
			mHandler.removeCallbacks(mStatusChecker);
			mStatusChecker.run();
		} else {
			// When cached categories are already shown, the reload runs without a loading
			// indicator.
			if(vListCategories.getAdapter().getItemCount() == 0) {
				showLoading(R.string.loading);
			}

			App.API_MANAGER.getHomeScreenContent();
			App.getInstance().getGoodsManager().synchronizeViewed(false);
		}
		refreshViewedGoods();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reached after onEvent(ChooseWishListEvent) opened the create-list screen; the returned
		// list's id plus the stored offer id go to the API.
		if (requestCode == REQUEST_CODE_CREATE_WISH_LIST && resultCode == Activity.RESULT_OK) {
			WishList wishList = (WishList) data.getSerializableExtra(WishList.class.getSimpleName());
			App.API_MANAGER.addOfferToWishList(wishList.getId(), offerIdToAddInWishList);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops the banner chain so no swipes are posted while the fragment is not resumed.
		mHandler.removeCallbacks(mStatusChecker);
	}

	/**
	 * On get home screen data event
	 * @param event which contains needed data
	 */
	public void onEvent(final GetHomeContentEvent event) {
		showLoading(false);

		List<Promotion> promotions = new ArrayList<>();
		// Only banners whose entity type is promotion, matched ignoring case, become pages; e.g.
		// three banners of which one has another type give two pages. On an error code or a null
		// result the pager gets an empty adapter.
		if(event.getBigBannersResult.getCode() == 0 && event.getBigBannersResult.getResult() != null) {
			for (final BigBanner bigBanner : event.getBigBannersResult.getResult().getRecords()) {
				if("promotion".equalsIgnoreCase(bigBanner.getEntityType()))
				{
					Promotion promotion = new Promotion();
					promotion.setId(bigBanner.getEntityId());
					promotion.setImage(bigBanner.getImage());
					promotions.add(promotion);
				}
			}
		}
		final PhotoPromotionsAdapter photoPromotionsAdapter = new PhotoPromotionsAdapter(false);
		photoPromotionsAdapter.setItems(promotions);
		vBigBannersViewPager.setAdapter(photoPromotionsAdapter);
		vCircleIndicator.setViewPager(vBigBannersViewPager);

		// Clearing first keeps a single chain if this event arrives again while an earlier chain
		// is still posted.
		mHandler.removeCallbacks(mStatusChecker);
		mStatusChecker.run();

		vBigBannersViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A drag stops auto-advance until the next resume or content event; returning
				// false leaves the touch to the pager so the swipe itself still works.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mHandler.removeCallbacks(mStatusChecker);
				}
				return false;
			}
		});

		// An empty section list keeps the cached categories instead of clearing them; a non-empty
		// one replaces both the list and the cache.
		if(event.getOffersSectionsResult.getCode() == 0 && event.getOffersSectionsResult.getResult() != null
				&& !event.getOffersSectionsResult.getResult().getRecords().isEmpty()) {
			mCategoriesAdapter.setData(event.getOffersSectionsResult.getResult().getRecords());
			mCategoriesAdapter.notifyDataSetChanged();
			Database.categoryDao.saveCategories(0, event.getOffersSectionsResult.getResult().getRecords());
		}

		//popular and new
		if(event.getMainBlockResult.getCode() == 0 && event.getMainBlockResult.getResult() != null
				&& !event.getMainBlockResult.getResult().getRecords().isEmpty()) {
			for (MainBlockItem item : event.getMainBlockResult.getResult().getRecords()) {
				// Block names are matched ignoring case; each matching block resets its carousel
				// to empty, then appends the offers of all its categories in order, e.g.
				// categories of 4 and 6 offers give 10 items.
				if(POPULAR.equalsIgnoreCase(item.getName())) {
					mPopularCarouselAdapter.setItems(new ArrayList<Goods>());
					for(MainBlockItem.MainBlockCategory mainBlockCategory : item.getMainBlockItemCategories()) {
						mPopularCarouselAdapter.addItems(mainBlockCategory.getOffers());
					}
					vLayoutPopular.setVisibility(View.VISIBLE);
				} else if(NEW.equalsIgnoreCase(item.getName())) {
					mNewCarouselAdapter.setItems(new ArrayList<Goods>());
					for(MainBlockItem.MainBlockCategory mainBlockCategory : item.getMainBlockItemCategories()) {
						mNewCarouselAdapter.addItems(mainBlockCategory.getOffers());
					}
					vLayoutNew.setVisibility(View.VISIBLE);
				}
			}
		}

		// phone
		if(event.getPhoneByPageResult.getCode() == 0 && event.getPhoneByPageResult.getResult() != null
				&& event.getPhoneByPageResult.getResult().getRecords() != null
				&& !event.getPhoneByPageResult.getResult().getRecords().isEmpty()) {

			// Only the first returned number is shown.
			vPhoneView.setPhoneNumber(event.getPhoneByPageResult.getResult().getRecords().get(0));
			vPhoneView.setVisibility(View.VISIBLE);
		}
		// Set even when some results carried an error, so later resumes do not request the content
		// again.
		mIsDataLoaded = true;

		// Cart synchronization runs here only for users who are not logged in.
		if(!App.DATA_MANAGER.isUserLogged()) {
			App.getInstance().getGoodsManager().synchronizeCart();
		}
	}

	public void onEvent(ViewedGoodsRefreshEvent event) {
		refreshViewedGoods();
	}

	public void onEvent(ChooseWishListEvent event) {
		// An id of -1 opens the create-list screen with an empty WishList, and the add waits for
		// onActivityResult; any other id adds the offer both in the local goods manager and
		// through the API.
		if (event.wishList.getId() == -1) {
			App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(this, new WishList(), REQUEST_CODE_CREATE_WISH_LIST);
		} else {
			App.getInstance().getGoodsManager().addOfferToWishList( event.wishList.getId(), offerIdToAddInWishList);
			App.API_MANAGER.addOfferToWishList( event.wishList.getId(), offerIdToAddInWishList);
		}
	}

	private void swipePromotions() {
		if (vBigBannersViewPager != null && vBigBannersViewPager.getAdapter() != null) {
			// Wraps before showing: with 3 pages the indices shown are 0, 1 and 2, then the index
			// equals 3, is reset, and 0 is shown again.
			if (mCurrentPromotionIndex == vBigBannersViewPager.getAdapter().getCount()) {
				mCurrentPromotionIndex = 0;
			}
			vBigBannersViewPager.setCurrentItem(mCurrentPromotionIndex++, true);
		}
	}

	private void refreshViewedGoods() {
		// Copies the manager's list so the subList below works on this fragment's own list.
		List<Goods> viewed = new LinkedList<>(App.getInstance().getGoodsManager().getViewedGoodsList(null));
		final int maxCount = 20;
		if(viewed.size() > 0) {
			// Keeps at most the first 20 entries, e.g. 35 viewed goods give items 0 to 19 and 7
			// give all 7; an empty list hides the section instead.
			final List<Goods> lastViewed = new LinkedList<>(viewed.subList(0,
					viewed.size() <= maxCount ? viewed.size() : maxCount));
			vLayoutViewed.setVisibility(View.VISIBLE);
			mViewedCarouselAdapter.setItems(lastViewed);
		} else {
			vLayoutViewed.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.b_all_promotions)
	void onAllPromotionsClick() {
		App.ACTIVITY_MEDIATOR.showPromotionsActivity(getActivity());
	}
}
