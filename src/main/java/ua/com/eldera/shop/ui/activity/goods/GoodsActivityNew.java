/*
 * Product page: a tab pager with all, characteristics and reviews tabs, plus videos and
 * accessories added once content arrives, and a bottom action bar that slides in and out. onCreate
 * reads the Goods extra, builds the first three tabs and the bar, and calls loadContent. The
 * GetGoodsContentEventNew handler then swaps in the loaded goods, adds tabs, rebuilds the bar
 * buttons and sets mIsDataLoaded. That flag gates bar visibility, the window-focus handling and
 * the failure and retry callbacks. The three static visibility flags are shared by every instance
 * of this screen.
 */
package ua.com.eldera.shop.ui.activity.goods;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FirebaseManager;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.Video;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.eventbus.BottomBarVisibilityEvent;
import ua.com.eldera.shop.model.eventbus.GetGoodsContentEventNew;
import ua.com.eldera.shop.model.eventbus.SetTabSelectedEvent;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew;
import ua.com.eldera.shop.ui.adapter.GoodsTabPagerAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.fragment.EmptyFragment;
import ua.com.eldera.shop.ui.fragment.goods.tabs.GoodsTabAllFragment;
import ua.com.eldera.shop.ui.widget.BottomBarView;
import ua.com.eldera.shop.utils.BottomBarBuilder;

public class GoodsActivityNew extends BaseMenuActivityNew implements GoodsTabAllFragment.Callback {

    /**
     * Request code for the goods group screen. onActivityResult reloads content only for this code
     * together with RESULT_OK.
     */
    public static final int GOODS_GROUP_CODE = 101;

    /**
     * Per-tab bottom-bar visibility. These are read when the window regains focus, and the all-tab
     * flag is also read by the animation listener.
     */
    public static boolean bottomBarTabAllVisible = false;
    public static boolean bottomBarTabCommentsVisible = true;
    public static boolean bottomBarTabAccessoriesVisible = true;

    @BindView(R.id.tab_layout)
    TabLayout vTabLayout;

    @BindView(R.id.view_pager)
    ViewPager vViewPager;

    @BindView(R.id.bottom_bar)
    BottomBarView vBottomBar;

    private BottomBarBuilder mBottomBarBuilder;
    private GoodsTabPagerAdapter mTabAdapter;

    /**
     * Last value passed to showHideBottomBar. The animation listener builds the reviews or
     * accessories buttons only while it is true.
     */
    private boolean mBottomBarFlag;

    /**
     * Set to false by loadContent and back to true at the end of the content event handler.
     */
    private boolean mIsDataLoaded;

    private Goods mGoods;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_goods;
    }

    /**
     * The page content lives in the pager, so the base fragment slot only gets an empty
     * placeholder.
     */
    @Override
    protected BaseFragmentNew createFragment() {
        return new EmptyFragment();
    }

    @Override
    protected String getToolbarTitle() {
        // This returns the section title rather than the product name, which matches onTitleClick
        // opening that section's catalog.
        return mGoods.getSectionTitle();
    }

    @Override
    protected void sendOpenScreenEvent() {
        //sends on data load
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key here is the full class name, unlike the simple-name keys read by the other
        // screens.
        mGoods = (Goods) getIntent().getExtras().getSerializable(Goods.class.getName());

        vTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabAdapter = new GoodsTabPagerAdapter(getSupportFragmentManager(), this, mGoods);
        vViewPager.setAdapter(mTabAdapter);
        // A limit of 5 keeps up to five pages on each side alive, which covers all five tab types,
        // so no tab page is recreated on swipe.
        vViewPager.setOffscreenPageLimit(5);

        // tab types: 0 - all, 1 - characteristics, 2 - reviews, 3 - videos, 4 - accessories
        vTabLayout.addTab(vTabLayout.newTab().setText(getString(R.string.tab_all)));
        mTabAdapter.addTab(0);

        vTabLayout.addTab(vTabLayout.newTab().setText(getString(R.string.tab_characteristics)));
        mTabAdapter.addTab(1);

        vTabLayout.addTab(vTabLayout.newTab().setText(getString(R.string.tab_reviews)));
        mTabAdapter.addTab(2);

        vTabLayout.setupWithViewPager(vViewPager);

        initBottomBar();

        // The open-screen events below are sent once here, and the tag-manager event is sent again
        // after each completed load.
        loadContent(mGoods.getId());

        App.getInstance().getTagManager().sendOpenScreenProductPage(mGoods);
        FirebaseManager.getInstance().eventViewItem(mGoods);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Nothing happens until content has loaded. Inside this branch mIsDataLoaded is true, so
        // on the all tab the bar is always shown. Tab types 1 and 3 leave the bar as it is.
        if (hasFocus && mIsDataLoaded) {
            switch (mTabAdapter.getTabType(vTabLayout.getSelectedTabPosition())) {
                case 0:
                    showHideBottomBar(bottomBarTabAllVisible || mIsDataLoaded);
                    break;
                case 2:
                    showHideBottomBar(bottomBarTabCommentsVisible);
                    break;
                case 4:
                    showHideBottomBar(bottomBarTabAccessoriesVisible);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without goods_id reads as 0 and is still loaded.
        if (requestCode == GOODS_GROUP_CODE && resultCode == RESULT_OK) {
            loadContent(data.getIntExtra("goods_id", 0));
        }
    }

    @Override
    protected void onTitleClick() {
        // Builds a final Category from the goods' section fields, so the catalog screen opens the
        // product's own section.
        Category category = new Category();
        category.setId(mGoods.getSectionId());
        category.setFinal(true);
        category.setMpath(mGoods.getMpath());
        category.setProductCategoryGroupName(mGoods.getRootName());
        category.setTitle(mGoods.getSectionTitle());

        App.ACTIVITY_MEDIATOR.showCatalog(this, category);
    }

    private void initBottomBar() {
        mBottomBarBuilder = new BottomBarBuilder(vBottomBar);
        // The bar starts invisible. The animation listener and setBottomBarViewVisibility decide
        // later when it becomes visible.
        vBottomBar.setVisibility(View.INVISIBLE);
        // View.animate() returns the same animator each time, so this listener runs at the start
        // of every slide started by showHideBottomBar.
        vBottomBar.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Buttons are rebuilt for the selected tab. On the all tab, visibility needs both
                // the static flag and loaded data, so a show slide can still leave the bar
                // invisible. On reviews and accessories, a hide slide (mBottomBarFlag false)
                // changes nothing here.
                switch (mTabAdapter.getTabType(vTabLayout.getSelectedTabPosition())) {
                    case 0:
                        mBottomBarBuilder.buildTabAllButtons(mGoods);
                        if (bottomBarTabAllVisible && mIsDataLoaded) {
                            setBottomBarViewVisibility(true);
                        } else {
                            setBottomBarViewVisibility(false);
                        }
                        break;
                    case 2:
                        if (mBottomBarFlag) {
                            mBottomBarBuilder.buildTabCommentsButtons();
                            setBottomBarViewVisibility(true);
                        }
                        break;
                    case 4:
                        if (mBottomBarFlag) {
                            mBottomBarBuilder.buildTabAccessoriesButtons();
                            setBottomBarViewVisibility(true);
                        }
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void loadContent(int id) {
        showLoader(getString(R.string.loading));
        // The flag is reset first, so failures are passed to the base handling and bar visibility
        // calls are dropped until the content event is handled.
        mIsDataLoaded = false;

        // The content is loaded for the goods of this id (one of the same group when chosen on the group screen):
        // the task reads the goods' group flag and group id beside its id.
        mGoods.setId(id);
        App.API_MANAGER.getGoodsScreenContent(mGoods);
    }

    /**
     * Example: an offers list with one record and three videos, one YouTube and two in other
     * formats, leaves mGoods as that record and one valid video. Tab 3 is appended after reviews,
     * then initTabs appends tab 4, giving types 0,1,2,3,4. If the first load had no valid video
     * and a later reload has one, tab 3 is appended after tab 4.
     */
    public void onEvent(GetGoodsContentEventNew event) {

        // The first offers record replaces the goods read from the intent when the offers result
        // has a non-empty record list. Otherwise mGoods keeps its current value.
        if (event.getOfferInfoResult.getResult() != null
                && ((BaseListResult) event.getOfferInfoResult.getResult()).getRecords() != null
                && !((BaseListResult) event.getOfferInfoResult.getResult()).getRecords().isEmpty()) {
            mGoods = (Goods) ((BaseListResult) event.getOfferInfoResult.getResult()).getRecords().get(0);
        }

        // Videos are considered only when the videos result has code 0 and a non-empty record list.
        if (event.getVideosByOfferIdResult.getCode() == 0
                && event.getVideosByOfferIdResult.getResult() != null
                && ((BaseListResult) event.getVideosByOfferIdResult.getResult()).getRecords() != null
                && !((BaseListResult) event.getVideosByOfferIdResult.getResult()).getRecords().isEmpty()) {

            List<Video> validVideos = new ArrayList<>();
            for (Video video : (List<Video>) ((BaseListResult) event.getVideosByOfferIdResult.getResult()).getRecords()) {
                if (video.isYouTube() || video.isMpeg4()) {
                    validVideos.add(video);
                }
            }

            if (validVideos.size() > 0) {
                mTabAdapter.setVideos(validVideos);
                if (mTabAdapter.getTabIndex(3) == -1) {
                    vTabLayout.addTab(vTabLayout.newTab().setText(getString(R.string.tab_videos)));
                    mTabAdapter.addTab(3);
                }
            }
        }

        // Order matters here: the tabs and bar are ready before the loader hides and before the
        // flag turns true, which re-enables setBottomBarViewVisibility.
        mBottomBarBuilder.buildTabAllButtons(mGoods);
        initTabs();
        showLoader(false);
        mIsDataLoaded = true;

        // This is sent on every load, including a reload for another goods of the same group.
        App.getInstance().getTagManager().sendOpenScreenProductPage(mGoods);
    }

    public void onEvent(BottomBarVisibilityEvent event) {
        showHideBottomBar(event.flag);
    }

    public void onEvent(SetTabSelectedEvent event) {
        // A request for a tab type that is not present is ignored, for example videos when no
        // valid video was found.
        if (mTabAdapter.getTabIndex(event.tabType) != -1) {
            TabLayout.Tab tab = vTabLayout.getTabAt(mTabAdapter.getTabIndex(event.tabType));
            if (tab != null) {
                tab.select();
                vViewPager.setCurrentItem(mTabAdapter.getTabIndex(event.tabType), true);
            }
        }
    }

    private void initTabs() {

        // The accessories tab is appended on the first load only, because later loads find it
        // already present.
        if (mTabAdapter.getTabIndex(4) == -1) {
            vTabLayout.addTab(vTabLayout.newTab().setText(getString(R.string.tab_accessories)));
            mTabAdapter.addTab(4);
        }

        vTabLayout.setupWithViewPager(vViewPager);
        // Leaving any tab hides the bar. The newly selected tab has to show it again through
        // showHideBottomBar.
        vTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                showHideBottomBar(false);
            }
        });
    }

    @Override
    public BottomBarView getBottomBar() {
        return vBottomBar;
    }

    private void showHideBottomBar(boolean flag) {
        // The flag is stored before the slide starts, so the start listener sees the new value.
        // translationY 0 shows the bar, and a translation of its full height moves it below its
        // place.
        mBottomBarFlag = flag;
        if (flag) {
            vBottomBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        } else {
            vBottomBar.animate().translationY(vBottomBar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        }
    }

    @Override
    public void setBottomBarViewVisibility(boolean show) {
        // Calls made before content has loaded are dropped, so the bar keeps the state
        // initBottomBar gave it.
        if (mIsDataLoaded) {
            vBottomBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onInternetConnectionFailure() {
        // Failures are passed on only while no content is loaded. loadContent resets the flag, so
        // a reload that fails is passed on as well.
        if (!mIsDataLoaded) {
            super.onInternetConnectionFailure();
        }
    }

    @Override
    public void onRequestFailure() {
        if (!mIsDataLoaded) {
            super.onRequestFailure();
        }
    }

    @Override
    public void onRetryRequest() {
        if (!mIsDataLoaded) {
            // Whatever occupies fragment_container is removed, and then the same goods id is
            // loaded again.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            loadContent(mGoods.getId());
        }
    }
}
