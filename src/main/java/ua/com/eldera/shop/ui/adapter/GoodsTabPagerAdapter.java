/*
 * Supplies goods-screen tab fragments and their titles to a ViewPager, driven by an ordered list
 * of tab type codes that addTab fills. Each position is mapped to a type through that list, and
 * getItem and getPageTitle both switch on the type. setVideos has to be called before the videos
 * tab is created, since its fragment receives mVideos at creation time.
 */
package ua.com.eldera.shop.ui.adapter;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.Video;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.fragment.goods.tabs.GoodsTabAccessoriesFragment;
import ua.com.eldera.shop.ui.fragment.goods.tabs.GoodsTabAllFragment;
import ua.com.eldera.shop.ui.fragment.goods.tabs.GoodsTabCharacteristicsFragment;
import ua.com.eldera.shop.ui.fragment.goods.tabs.GoodsTabCommentsFragment;
import ua.com.eldera.shop.ui.fragment.goods.tabs.GoodsTabVideosFragment;

/**
 * Pager adapter for the goods screen tabs.
 */
public class GoodsTabPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * These codes are what tabs stores; the order of addTab calls, not these values, decides each
	 * tab's position in the pager.
	 */
	public static final int TAB_ALL = 0;
	public static final int TAB_CHARACTERISTICS = 1;
	public static final int TAB_COMMENTS = 2;
	public static final int TAB_VIDEOS = 3;
	public static final int TAB_ACCESSORIES = 4;

	/**
	 * getCount uses the number of added tabs, not this constant.
	 */
	public static final int TAB_COUNT = 5;

	private Activity activity;
	private Goods mGoods;
	private ArrayList<Integer> tabs = new ArrayList<>();

	private ArrayList<Video> mVideos;
	/**
	 * The all tab fragment is kept and returned again on later getItem calls; every other tab gets
	 * a new fragment each time.
	 */
	private GoodsTabAllFragment allFragment;

	public GoodsTabPagerAdapter(FragmentManager fm, Activity activity, Goods goods) {
		super(fm);
		this.activity = activity;
		this.mGoods = goods;
	}

	@Override
	public Fragment getItem(int position) {
		// An unknown type code leaves this null, which is then returned as the fragment.
		BaseFragmentNew fragment = null;
		switch (tabs.get(position)) {
			case TAB_ALL:
				if(allFragment == null) {
					allFragment = GoodsTabAllFragment.newInstance(mGoods);
				}
				fragment = allFragment;
				break;

			case TAB_CHARACTERISTICS:
				fragment = GoodsTabCharacteristicsFragment.newInstance();
				break;

			case TAB_COMMENTS:
				fragment = GoodsTabCommentsFragment.newInstance();
				break;

			case TAB_VIDEOS:
				fragment = GoodsTabVideosFragment.newInstance(mVideos);
				break;

			case TAB_ACCESSORIES:
				fragment = GoodsTabAccessoriesFragment.newInstance(mGoods.getId());
				break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// An unknown type code gives an empty title.
		String pageTitle = "";
		switch (tabs.get(position)) {
			case TAB_ALL:
				pageTitle = activity.getString(R.string.tab_all);
				break;

			case TAB_CHARACTERISTICS:
				pageTitle = activity.getString(R.string.tab_characteristics);
				break;

			case TAB_COMMENTS:
				pageTitle = activity.getString(R.string.tab_reviews);
				break;

			case TAB_VIDEOS:
				pageTitle = activity.getString(R.string.tab_videos);
				break;

			case TAB_ACCESSORIES:
				pageTitle = activity.getString(R.string.tab_accessories);
				break;
		}
		return pageTitle;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	public void addTab(Integer tabType) {
		tabs.add(tabType);
		// Notifying after each add lets the pager see the new count and titles.
		notifyDataSetChanged();
	}

	/**
	 * A position out of range returns -1 and records the tab count and goods id as Crashlytics
	 * keys; for example, with 3 tabs, position 3 gives -1.
	 */
	public int getTabType(int position) {
		if (position >= 0 && position < tabs.size()) {
			return tabs.get(position);
		} else {
			Crashlytics.setInt("tabs size ", tabs.size());
			Crashlytics.setInt("goodsId", mGoods.getId());
			return -1;
		}
	}

	public int getTabIndex(int tabType) {
		for (int i = 0; i < tabs.size(); i++) {
			// The Integer from the list is unboxed for the comparison with the int, so values are
			// compared, not references.
			if (tabs.get(i) == tabType) {
				return i;
			}
		}

		return -1;
	}

	public void setVideos(List<Video> videos) {
		// Copies the list so later changes by the caller do not reach the tabs; a null argument
		// makes the ArrayList constructor throw.
		this.mVideos = new ArrayList<>(videos);
	}
}
