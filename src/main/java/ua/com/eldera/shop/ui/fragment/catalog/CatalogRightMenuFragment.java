/*
 * Runs the catalog side panel, which switches between a filter list and a sort choice and also
 * offers three goods-layout icons. onResume requests filter data for the category, and the data
 * comes back through onEvent(GetFilterBySectionResult), which builds the FilterCatalogManager and
 * CatalogFilterAdapter and wires the apply and reset buttons. Sort radio buttons are built from
 * the ConfigurationsManager sort list, and changes are broadcast on EventBus. OffersByParamsEvent
 * feeds the goods counts that checkToolbar shows. The shared mIsDataLoad flag decides whether the
 * next onResume only refreshes or fetches the data again.
 */
package ua.com.eldera.shop.ui.fragment.catalog;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.manager.ConfigurationsManager;
import ua.com.eldera.shop.managers.FilterCatalogManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.Configurations;
import ua.com.eldera.shop.model.dto.result.GetFilterBySectionResult;
import ua.com.eldera.shop.model.eventbus.CatalogSortEvent;
import ua.com.eldera.shop.model.eventbus.GoodsLayoutViewTypeEvent;
import ua.com.eldera.shop.model.eventbus.OffersByParamsEvent;
import ua.com.eldera.shop.model.eventbus.SimpleEvent;
import ua.com.eldera.shop.ui.adapter.CatalogFilterAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class CatalogRightMenuFragment extends BaseFragmentNew implements Toolbar.OnMenuItemClickListener {

    /**
     * Key under which newInstance stores the applied-filter string, which onCreate reads back.
     */
    public final static String ARGUMENTS_APPLIED_FILTERS = "applied_filters";

    @BindView(R.id.right_menu_toolbar) Toolbar vToolbar;
    @BindView(R.id.rv_list) RecyclerView vListFilter;
    @BindView(R.id.sv_sort) NestedScrollView vSortScrollView;
    @BindView(R.id.iv_list) ImageView vList;
    @BindView(R.id.iv_big_one) ImageView vBigOne;
    @BindView(R.id.iv_gallery) ImageView vGallery;
    @BindView(R.id.rg_sorts) RadioGroup vSortRadioGroup;
    @BindView(R.id.tv_reset) TextView vReset;
    @BindView(R.id.tv_apply) TextView vApply;

    /**
     * Only one of these two items is visible at a time, set by sort() and filter(); a visible sort
     * item therefore means the filter list is showing.
     */
    private MenuItem vFilterItem;
    private MenuItem vSortItem;
    private Category mCategory;
    /**
     * Unfiltered total, taken only while no filter is checked; mTotalCurrentCount holds the latest
     * total, filtered or not.
     */
    private int mTotalGoodsCount;
    private int mTotalCurrentCount;
    private FilterCatalogManager mFilterManager;
    private CatalogFilterAdapter mAdapter;
    private String mAppliedFilters;
    /**
     * Set once filter data or offer counts arrive and cleared by a filter reset; when false,
     * onResume fetches again and the reset button does nothing.
     */
    private boolean mIsDataLoad;

    /**
     * The category is keyed by its class's simple name, so onCreate must read it with that same
     * key; Category has to be Serializable for the bundle.
     */
    public static CatalogRightMenuFragment newInstance(Category category, String appliedFilters) {
        CatalogRightMenuFragment catalogRightMenuFragment = new CatalogRightMenuFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(Category.class.getSimpleName(), category);
        arguments.putString(ARGUMENTS_APPLIED_FILTERS, appliedFilters);
        catalogRightMenuFragment.setArguments(arguments);
        return catalogRightMenuFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; a fragment created without them has null
        // arguments and fails here.
        mCategory = (Category) getArguments().getSerializable(Category.class.getSimpleName());
        mAppliedFilters = getArguments().getString(ARGUMENTS_APPLIED_FILTERS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalog_right_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The menu has to be inflated before findItem can return the two items used by sort(),
        // filter() and checkToolbar.
        vToolbar.inflateMenu(R.menu.catalog_right_menu_toolbar);
        vToolbar.setOnMenuItemClickListener(this);
        vFilterItem = vToolbar.getMenu().findItem(R.id.action_filter);
        vSortItem = vToolbar.getMenu().findItem(R.id.action_sort);

        // Highlights the icon for the layout type saved in preferences.
        setViewType(App.getInstance().getPreferenceManager().restoreGoodsLayoutViewType());

        // Kept final so the change listener below can map a checked id back to its Sort.
        final List<Configurations.Sort> sortList = ConfigurationsManager.getInstance().getSortList();
        for (int i = 0; i < sortList.size(); i++) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(getContext());
            radioButton.setText(sortList.get(i).getTitle());
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal));
            radioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey_dark));
            // The button id doubles as the index into the sort list
            radioButton.setId(i);
            // The default sort is checked before the listener is attached, so this initial check
            // sends no events.
            if (sortList.get(i).isDefault()) {
                radioButton.setChecked(true);
            }
            vSortRadioGroup.addView(radioButton);
        }

        vSortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the list index set as the button id; the reference comparison posts
                // the sort event, SimpleEvent(3) and the analytics call only when a different Sort
                // object is chosen.
                Configurations.Sort selectedSort = sortList.get(checkedId);
                if (selectedSort != ConfigurationsManager.getInstance().getSelectedSort()) {
                    ConfigurationsManager.getInstance().setSelectedSort(selectedSort);
                    EventBus.getDefault().post(new CatalogSortEvent(selectedSort));
                    EventBus.getDefault().post(new SimpleEvent(3));
                    GtmManager.getInstance().sendEventCatalogSortChoise(selectedSort);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // With data loaded, only the adapter is refreshed; otherwise the panel is switched to
        // filter mode and filter data is requested again, its answer arriving as a
        // GetFilterBySectionResult event.
        if (mIsDataLoad && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            filter();
            App.API_MANAGER.getFilterBySection(mCategory.getId());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                filter();
                return true;

            case R.id.action_sort:
                sort();
                return true;

            default:
                return false;
        }
    }

    /**
     * Filter mode shows counts: with a total of 120 and a current count of 35 the subtitle is
     * formatted with 35 then 120, and equal counts give the default subtitle.
     */
    public void checkToolbar() {
        if (vSortItem.isVisible()) {
            vToolbar.setTitle(getString(R.string.filter_title));
            if (mTotalGoodsCount == mTotalCurrentCount) {
                vToolbar.setSubtitle(getString(R.string.filter_subtitle_default_text));
            } else {
                vToolbar.setSubtitle(String.format(getString(R.string.filter_subtitle_filtered_text), mTotalCurrentCount, mTotalGoodsCount));
            }
        } else {
            vToolbar.setTitle(getString(R.string.sort_title));
            vToolbar.setSubtitle(getString(R.string.sort_subtitle));
        }
    }

    public void retryRequest() {
    }

    /**
     * Each result replaces the manager and adapter, seeding the manager with the filter string
     * from the arguments; the buttons only get their listeners here, so they do nothing before the
     * first result.
     */
    public void onEvent(GetFilterBySectionResult event) {
        mFilterManager = new FilterCatalogManager();
        mFilterManager.setCatalogData(event.getResult().getRecords(), mAppliedFilters);
        vListFilter.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CatalogFilterAdapter(mFilterManager, vListFilter);
        vListFilter.setAdapter(mAdapter);

        vApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SimpleEvent(3));
            }
        });

        vReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In filter mode this clears all filters and clears mIsDataLoad so the next resume
                // fetches again; in sort mode the button is labelled as close by sort() and just
                // posts SimpleEvent(3).
                if (mIsDataLoad) {
                    if (vSortItem.isVisible()) {
                        mAdapter.resetAllFilters();
                        checkToolbar();
                        GtmManager.getInstance().sendEventCatalogClearAllFilter();
                        mIsDataLoad = false;
                    } else {
                        EventBus.getDefault().post(new SimpleEvent(3));
                    }
                }
            }
        });
        mIsDataLoad = true;
    }

    /**
     * Type 0 repeats the reset-button work, but the adapter is null-checked because this event can
     * arrive before any filter data; other types are ignored.
     */
    public void onEvent(SimpleEvent event) {
        switch (event.eventType) {
            case 0: // reset all filters
                if (mAdapter != null) {
                    mAdapter.resetAllFilters();
                }
                checkToolbar();
                GtmManager.getInstance().sendEventCatalogClearAllFilter();
                mIsDataLoad = false;
                break;
        }
    }

    /**
     * The total counts as unfiltered only while the manager is missing or has nothing checked: a
     * first result of 120 sets both counts to 120, and a later 35 with a filter checked leaves the
     * total at 120.
     */
    public void onEvent(OffersByParamsEvent event) {
        final int currentCount = event.result.getResult().getTotal();
        if (mFilterManager == null || mFilterManager.getCheckedFilters().isEmpty()) {
            mTotalGoodsCount = currentCount;
        }
        mTotalCurrentCount = currentCount;
        checkToolbar();
        mIsDataLoad = true;
    }

    /**
     * The value 0 passed here matches the index in setViewType; the new layout is highlighted,
     * broadcast, followed by SimpleEvent(3) and reported under its analytics label.
     */
    @OnClick(R.id.iv_list) void onListClick() {
        setViewType(0);
        EventBus.getDefault().post(new GoodsLayoutViewTypeEvent(0));
        EventBus.getDefault().post(new SimpleEvent(3));
        GtmManager.getInstance().sendEventCatalogViewChange("list");
    }

    /**
     * Same flow as onListClick with type 1.
     */
    @OnClick(R.id.iv_big_one) void onBigOneClick() {
        setViewType(1);
        EventBus.getDefault().post(new GoodsLayoutViewTypeEvent(1));
        EventBus.getDefault().post(new SimpleEvent(3));
        GtmManager.getInstance().sendEventCatalogViewChange("bigTile");
    }

    /**
     * Same flow as onListClick with type 2.
     */
    @OnClick(R.id.iv_gallery) void onGalleryClick() {
        setViewType(2);
        EventBus.getDefault().post(new GoodsLayoutViewTypeEvent(2));
        EventBus.getDefault().post(new SimpleEvent(3));
        GtmManager.getInstance().sendEventCatalogViewChange("tile");
    }

    /**
     * INVISIBLE rather than GONE keeps the filter list's space in the layout while the sort
     * options show.
     */
    public void sort() {
        vFilterItem.setVisible(true);
        vSortItem.setVisible(false);
        checkToolbar();
        vListFilter.setVisibility(View.INVISIBLE);
        vSortScrollView.setVisibility(View.VISIBLE);
        vReset.setText(R.string.filter_close);
    }

    /**
     * Inverse of sort(): restores the filter list and gives the reset button its reset label
     * again.
     */
    public void filter() {
        vFilterItem.setVisible(false);
        vSortItem.setVisible(true);
        checkToolbar();
        vListFilter.setVisibility(View.VISIBLE);
        vSortScrollView.setVisibility(View.INVISIBLE);
        vReset.setText(R.string.filter_reset);
    }

    // 0 - list, 1 - big tile, 2 - gallery
    private void setViewType(int viewType) {
        // Exactly one icon gets the primary colour for types 0 to 2; any other value leaves all
        // three grey.
        vList.setColorFilter(ContextCompat.getColor(getContext(), (viewType == 0)
                ? R.color.colorPrimary : R.color.text_grey));

        vBigOne.setColorFilter(ContextCompat.getColor(getContext(), (viewType == 1)
                ? R.color.colorPrimary : R.color.text_grey));

        vGallery.setColorFilter(ContextCompat.getColor(getContext(), (viewType == 2)
                ? R.color.colorPrimary : R.color.text_grey));
    }
}
