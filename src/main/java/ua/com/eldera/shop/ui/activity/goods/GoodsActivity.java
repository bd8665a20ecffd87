/*
 * Shows one product as a tabbed pager with a sliding bottom bar. onCreate reads the Goods from the
 * intent, builds the first three tabs and asks the API manager for the screen content. The answer
 * arrives as a GetGoodsContentEventNew, which replaces the Goods, may add video and accessory tabs
 * and sets mIsDataLoaded. Tab positions are never assumed: the adapter maps positions to tab
 * types, because optional tabs shift positions. Bottom bar visibility is spread over
 * showBottomBar, an animator listener, the focus callback and the static flags, and mIsDataLoaded
 * gates each of them.
 */
package ua.com.eldera.shop.ui.activity.goods;

import android.animation.Animator;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FabricManager;
import ua.com.eldera.shop.managers.FirebaseManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.Video;
import ua.com.eldera.shop.model.eventbus.BottomBarVisibilityEvent;
import ua.com.eldera.shop.model.eventbus.GetGoodsContentEventNew;
import ua.com.eldera.shop.model.eventbus.GroupsGoodsSelectedEvent;
import ua.com.eldera.shop.model.eventbus.SetTabSelectedEvent;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity;
import ua.com.eldera.shop.ui.adapter.GoodsTabPagerAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.fragment.EmptyFragment;
import ua.com.eldera.shop.ui.fragment.goods.tabs.GoodsTabAllFragment;
import ua.com.eldera.shop.ui.widget.BottomBarView;
import ua.com.eldera.shop.utils.Utils;

public class GoodsActivity extends BaseMenuActivity implements GoodsTabAllFragment.Callback {
    /**
     * Static, so every instance shares these flags; this class only reads them when deciding
     * whether tab types 0, 2 and 4 show the bottom bar.
     */
    public static boolean bottomBarTabAllVisible = false;
    public static boolean bottomBarTabCommentsVisible = true;
    public static boolean bottomBarTabAccessoriesVisible = true;

    private GoodsTabPagerAdapter mTabAdapter;
    private Goods mGoods;
    /**
     * Last value given to showBottomBar, read when a bar animation starts to decide whether tabs 2
     * and 4 make the bar visible.
     */
    private boolean mBottomBarFlag;
    /**
     * False from loadContent until a matching successful content event; it gates bar visibility,
     * failure handling and retry.
     */
    private boolean mIsDataLoaded;

    @BindView(R.id.tab_layout)
    TabLayout vTabLayout;

    @BindView(R.id.view_pager)
    ViewPager vViewPager;

    @BindView(R.id.bottom_bar)
    BottomBarView vBottomBar;

    @Override
    protected BaseFragmentNew createFragment() {
        return new EmptyFragment();
    }

    @Override
    protected String getToolbarTitle() {
        // Depends on mGoods, which onCreate sets only after super.onCreate returns.
        return mGoods.getSectionTitle();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_goods;
    }

    @Override
    protected void sendOpenScreenEvent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key is the full class name, unlike the other goods screens, which use the simple
        // name; getExtras() must not be null here.
        mGoods = (Goods) getIntent().getExtras().getSerializable(Goods.class.getName());
        FabricManager.getInstance().logActionDescription(mGoods.getId());

        vTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabAdapter = new GoodsTabPagerAdapter(getSupportFragmentManager(), this, mGoods);
        vViewPager.setAdapter(mTabAdapter);
        // Five pages kept alive covers all five tab types, so switching tabs does not recreate
        // fragments.
        vViewPager.setOffscreenPageLimit(5);

        // tab types: 0 - all, 1 - characteristics, 2 - reviews, 3 - videos, 4 - accessories
        vTabLayout.addTab(vTabLayout.newTab().setText(getString(R.string.tab_all)));
        // The adapter keeps the type list in step with the TabLayout; tabs 3 and 4 are appended
        // later, only after content arrives.
        mTabAdapter.addTab(0);

        vTabLayout.addTab(vTabLayout.newTab().setText(getString(R.string.tab_characteristics)));
        mTabAdapter.addTab(1);

        vTabLayout.addTab(vTabLayout.newTab().setText(getString(R.string.tab_reviews)));
        mTabAdapter.addTab(2);

        vTabLayout.setupWithViewPager(vViewPager);

        initBottomBar();
        loadContent(mGoods);

        GtmManager.getInstance().sendOpenScreenGoods(mGoods, Utils.getUtmParamsFromIntent(getIntent()));

        FirebaseManager.getInstance().eventViewItem(mGoods);

        if (App.DATA_MANAGER.isTimeToShowRateDialog()) {
            App.DIALOG_MEDIATOR.showRateDialog(getSupportFragmentManager());
            GtmManager.getInstance().sendEventRateAppOpenPopup();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Before data loads nothing happens, so the bar stays hidden; tab types 1 and 3 leave the
        // bar unchanged.
        if (hasFocus && mIsDataLoaded) {
            switch (mTabAdapter.getTabType(vTabLayout.getSelectedTabPosition())) {
                case 0:
                    showBottomBar(bottomBarTabAllVisible || mIsDataLoaded);
                    break;
                case 2:
                    showBottomBar(bottomBarTabCommentsVisible);
                    break;
                case 4:
                    showBottomBar(bottomBarTabAccessoriesVisible);
                    break;
            }
        }
    }

    @Override
    protected void onTitleClick() {
        App.ACTIVITY_MEDIATOR.showCatalog(this, mGoods);
    }

    private void initBottomBar() {
        // INVISIBLE rather than GONE keeps the bar's height measured, which showBottomBar uses as
        // the slide distance.
        vBottomBar.setVisibility(View.INVISIBLE);

        // animate() returns the view's single property animator, so this listener fires at the
        // start of every slide that showBottomBar starts.
        vBottomBar.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Picks the bar contents by the selected tab's type: type 0 shows goods data,
                // types 2 and 4 use modes 1 and 2 and appear only when the slide is upward, as
                // mBottomBarFlag records.
                switch (mTabAdapter.getTabType(vTabLayout.getSelectedTabPosition())) {
                    case 0:
                        vBottomBar.init(0, mGoods);
                        if (bottomBarTabAllVisible && mIsDataLoaded) {
                            setBottomBarViewVisibility(true);
                        } else {
                            setBottomBarViewVisibility(false);
                        }
                        break;
                    case 2:
                        if (mBottomBarFlag) {
                            vBottomBar.init(1);
                            setBottomBarViewVisibility(true);
                        }
                        break;
                    case 4:
                        if (mBottomBarFlag) {
                            vBottomBar.init(2);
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

    private void loadContent(Goods goods) {
        showLoader(getString(R.string.loading));
        // Cleared first so failure callbacks and retry stay active while this request is pending.
        mIsDataLoaded = false;
        App.API_MANAGER.getGoodsScreenContent(goods);
    }

    public void onEvent(GetGoodsContentEventNew event) {
        // Results for another goods id are ignored entirely, including the loader.
        if (mGoods.getId() == event.goodsId) {
            if (event.getOfferInfoResult.getCode() == 0 && event.getOfferInfoResult.getResult() != null
                    && event.getOfferInfoResult.getResult().getRecords() != null
                    && !event.getOfferInfoResult.getResult().getRecords().isEmpty()) {

                // The first record replaces the Goods passed in the intent, so later tabs and
                // analytics use the server's copy.
                mGoods = event.getOfferInfoResult.getResult().getRecords().get(0);

                if (event.getVideosByOfferIdResult.getCode() == 0 && event.getVideosByOfferIdResult.getResult() != null
                        && event.getVideosByOfferIdResult.getResult().getRecords() != null
                        && !event.getVideosByOfferIdResult.getResult().getRecords().isEmpty()) {

                    List<Video> validVideos = new ArrayList<>();
                    for (Video video : event.getVideosByOfferIdResult.getResult().getRecords()) {
                        // Only YouTube or MPEG-4 videos count; for example records [YouTube,
                        // other, MPEG-4] keep two, and the videos tab becomes position 3.
                        if (video.isYouTube() || video.isMpeg4()) {
                            validVideos.add(video);
                        }
                    }

                    if (validVideos.size() > 0) {
                        mTabAdapter.setVideos(validVideos);

                        vTabLayout.addTab(vTabLayout.newTab().setText(getString(R.string.tab_videos)));
                        // When no video qualifies, accessories later lands at position 3 instead
                        // of 4, which is why lookups go through getTabType and getTabIndex.
                        mTabAdapter.addTab(3);
                    }
                }

                vBottomBar.init(0, mGoods);

                initTabs();

                mIsDataLoaded = true;
            } else {
                Toast.makeText(this, R.string.request_failure, Toast.LENGTH_LONG).show();
            }

            // Runs for both success and failure, so the loader never stays up for a matching
            // event.
            showLoader(false);
        }
    }

    public void onEvent(BottomBarVisibilityEvent event) {
        showBottomBar(event.flag);
    }

    public void onEvent(SetTabSelectedEvent event) {
        // getTabIndex returns -1 for a type with no tab, for example videos when none qualified;
        // such requests are ignored.
        if (mTabAdapter.getTabIndex(event.tabType) != -1) {
            TabLayout.Tab tab = vTabLayout.getTabAt(mTabAdapter.getTabIndex(event.tabType));
            if (tab != null) {
                tab.select();
                // The pager is moved as well so the page follows the tab, with smooth scrolling.
                vViewPager.setCurrentItem(mTabAdapter.getTabIndex(event.tabType), true);
            }
        }
    }

    public void onEvent(GroupsGoodsSelectedEvent event) {
        // Switching to another goods only rebinds the bar and resends the view analytics; tabs and
        // loaded content are left as they are.
        if (mGoods.getId() != event.goods.getId()) {
            mGoods = event.goods;
            vBottomBar.init(0, mGoods);

            GtmManager.getInstance().sendOpenScreenGoods(mGoods);
            FirebaseManager.getInstance().eventViewItem(mGoods);
        }
    }

    private void initTabs() {
        // The -1 check keeps a second content event from adding a duplicate accessories tab.
        if (mTabAdapter.getTabIndex(4) == -1) {
            vTabLayout.addTab(vTabLayout.newTab().setText(getString(R.string.tab_accessories)));
            mTabAdapter.addTab(4);
        }

        vTabLayout.setupWithViewPager(vViewPager);

        vTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                // Leaving any tab slides the bar down; the listener then decides again from the
                // newly selected tab type.
                showBottomBar(false);
            }
        });
    }

    @Override
    public BottomBarView getBottomBar() {
        return vBottomBar;
    }

    private void showBottomBar(boolean flag) {
        mBottomBarFlag = flag;
        if (flag) {
            // Translation 0 slides the bar back into place; a positive height slides it down by
            // its own height, out of view.
            vBottomBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        } else {
            vBottomBar.animate().translationY(vBottomBar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        }
    }

    @Override
    public void setBottomBarViewVisibility(boolean show) {
        // Before data loads this is a no-op, so no callback can reveal a bar without goods data.
        if (mIsDataLoaded) {
            vBottomBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onInternetConnectionFailure() {
        // Once content has loaded, connection and request failures skip the base handling and the
        // product screen stays in place.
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
            // Whatever fragment occupies the container is removed before loading again.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            loadContent(mGoods);
        }
    }
}
