/*
 * Shows one category screen with a promotions pager, a list of subsections and a call-center
 * button. The list is first filled from the local database. Each onResume then asks the API
 * manager for the screen content until a matching GetCategoryContentEvent has been handled.
 * onEvent fills the views from that event, saves the fresh subsections and clears the loading
 * indicator.
 */
package ua.com.eldera.shop.ui.fragment.category;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.database.Database;
import ua.com.eldera.shop.managers.FabricManager;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.orders.CallCenterNumber;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.eventbus.GetCategoryContentEvent;
import ua.com.eldera.shop.ui.adapter.CategoriesAdapter;
import ua.com.eldera.shop.ui.adapter.PhotoPromotionsAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.widget.PhoneButton;
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration;
import ua.com.eldera.shop.ui.widget.WrappedPromotionsViewPager;
import ua.com.eldera.shop.utils.Utils;

/**
 * The category fragment
 */
public class CategoryFragmentNew extends BaseFragmentNew {
	@BindView(R.id.vp_promotions)
	WrappedPromotionsViewPager vPromotionsViewPager;

	@BindView(R.id.rv_categories)
	RecyclerView vListCategories;

	@BindView(R.id.phone_view)
	PhoneButton vPhoneView;

	/**
	 * Created in onCreate, before any view exists, so onViewCreated can load cached rows into it
	 * right away.
	 */
	private CategoriesAdapter mCategoriesAdapter;
	/**
	 * Read from the arguments. Its id picks the cached rows, the API request and the events this
	 * fragment accepts.
	 */
	private Category mCategory;
	/**
	 * Set once a matching event has been handled, even when every result in it failed. After that,
	 * later resumes send no new request.
	 */
	private boolean mIsDataLoaded;

	/**
	 * The category goes in the arguments bundle under its class's simple name. onCreate reads it
	 * back with the same key.
	 */
	public static CategoryFragmentNew newInstance(Category category) {
		CategoryFragmentNew fragment = new CategoryFragmentNew();
		Bundle bundle = new Bundle();
		bundle.putSerializable(Category.class.getSimpleName(), category);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCategory = (Category) getArguments().getSerializable(Category.class.getSimpleName());
		mCategoriesAdapter = new CategoriesAdapter();
		FabricManager.getInstance().logActionDescription(mCategory.getId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_category_new, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		vListCategories.setFocusable(false);
		vListCategories.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
		vListCategories.setLayoutManager(new LinearLayoutManager(getActivity()));
		vListCategories.setNestedScrollingEnabled(false);
		vListCategories.setHasFixedSize(true);
		// Shows the subsections cached by an earlier successful load. For a first visit this may
		// be empty.
		mCategoriesAdapter.setData(Database.categoryDao.getCategories(mCategory.getId()));
		vListCategories.setAdapter(mCategoriesAdapter);

		vPhoneView.setPhoneNumber(mCategory);
		// The button stays hidden until a phone result arrives in onEvent. If none arrives, it is
		// never shown.
		vPhoneView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!mIsDataLoaded) {
			// The loading indicator is shown only when there is nothing cached. Otherwise the
			// cached list stays usable while the request runs.
			if (vListCategories.getAdapter().getItemCount() == 0) {
				showLoading(R.string.loading);
			}
			App.API_MANAGER.getCatalogScreenContent(mCategory.getId());
		}
	}

	public void onEvent(GetCategoryContentEvent event) {
		// Events for other categories are ignored, so one fragment does not apply another's
		// content.
		if (event.categoryId == mCategory.getId()) {
			if ((event.getPromotionsResult.getCode() == 0
					&& event.getPromotionsResult.getResult() != null
					&& !event.getPromotionsResult.getResult().getRecords().isEmpty())) {
				PhotoPromotionsAdapter photoPromotionsAdapter = new PhotoPromotionsAdapter(true);
				photoPromotionsAdapter.setItems(event.getPromotionsResult.getResult().getRecords());
				// The side padding centres a page 1.2 times half the pager width. With width 1000:
				// 1000/2 is 500 in int division, 500 * 1.2 = 600, (1000 - 600) / 2 = 200, minus
				// 4dp. This needs the pager to be laid out already, or the width is 0.
				Double padding = (
						(double) vPromotionsViewPager.getWidth()
								- vPromotionsViewPager.getWidth() / 2 * 1.2) / 2
						- Utils.dpToPx(4);
				vPromotionsViewPager.setPadding(padding.intValue(), 0, padding.intValue(), 0);
				vPromotionsViewPager.setAdapter(photoPromotionsAdapter);
				vPromotionsViewPager.setCurrentItem(500, false);
			} else {
				// With no usable promotions, the pager gives up its space entirely.
				vPromotionsViewPager.setVisibility(View.GONE);
			}

			if (event.getOffersSectionsResult.getCode() == 0
					&& event.getOffersSectionsResult.getResult() != null
					&& !event.getOffersSectionsResult.getResult().getRecords().isEmpty()) {
				mCategoriesAdapter.setData(event.getOffersSectionsResult.getResult().getRecords());
				// Saving the fresh list makes it the cached content for the next visit. A failed
				// or empty result leaves the old rows in place.
				Database.categoryDao.saveCategories(mCategory.getId(), event.getOffersSectionsResult.getResult().getRecords());
			}

			if (event.getPhoneByPageResult.getCode() == 0
					&& event.getPhoneByPageResult.getResult() != null
					&& event.getPhoneByPageResult.getResult().getRecords() != null
					&& !event.getPhoneByPageResult.getResult().getRecords().isEmpty()) {
				// Only the first number returned is used.
				CallCenterNumber phoneNumber = event.getPhoneByPageResult.getResult().getRecords().get(0);
				vPhoneView.setPhoneNumber(phoneNumber);
				vPhoneView.setVisibility(View.VISIBLE);
			}
			mIsDataLoaded = true;
			showLoading(false);
		}
	}
}
