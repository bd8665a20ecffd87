/*
 * Builds the variant chooser for a product: one row per variation attribute, each showing that
 * attribute's possible values as clickable chips with a status and a target offer. The constructor
 * sets each row's current value from the offer with the selected id. It also collects the distinct
 * values found across all offers and sorts them by order. On bind, defineStatus and defineGoods
 * check a candidate value, together with the other rows' selected values, against mOffers. A click
 * posts the chosen offer on the EventBus, copies that offer's values into the rows' selections,
 * sends analytics for each matched row, and rebinds every row.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.GroupsInfo;
import ua.com.eldera.shop.model.enums.VarDetailStatus;
import ua.com.eldera.shop.model.eventbus.GroupsGoodsSelectedEvent;
import ua.com.eldera.shop.ui.widget.FlowLayout;
import ua.com.eldera.shop.ui.widget.VarDetailValueView;
import ua.com.eldera.shop.utils.Utils;

public class GroupsGoodsAdapter extends RecyclerView.Adapter<GroupsGoodsAdapter.ViewHolder> {


    /**
     * One GroupsItem per var detail of the GroupsInfo, in that order; emptied when only a single
     * choice exists.
     */
    private List<GroupsItem> mItems = new ArrayList<>();
    /**
     * Searched by defineStatus and defineGoods; defineGoods falls back to the first entry, so it
     * needs at least one offer.
     */
    private List<Goods> mOffers;
    /**
     * Taken from the parent in onCreateViewHolder and used to build the value views in
     * onBindViewHolder.
     */
    private Context mContext;

    public GroupsGoodsAdapter(GroupsInfo groupsInfo, int selectedGoodsId) {
        mOffers = groupsInfo.getOffers();
        for (GroupsInfo.VarDetail varDetail : groupsInfo.getVarDetails()) {
            GroupsItem item = new GroupsItem();
            item.setVarDetail(varDetail);

            // If no offer has selectedGoodsId, or that offer has no value for this attribute, the
            // row's selection stays null.
            for (Goods goods : groupsInfo.getOffers()) {
                if (goods.getId() == selectedGoodsId) {
                    for (Goods.VarDetailValue varDetailValue : goods.getVarDetailsValues()) {
                        if (varDetailValue.getVarDetailId() == varDetail.getVarDetailsId()) {
                            item.setSelectedVarDetailValue(varDetailValue);
                        }
                    }
                }
            }
            mItems.add(item);
        }

        //now fill available varDetailValues
        for (GroupsItem item : mItems) {
            List<Goods.VarDetailValue> availableVarDetailValues = new ArrayList<>();
            for (Goods goods : groupsInfo.getOffers()) {
                for (Goods.VarDetailValue varDetailValue : goods.getVarDetailsValues()) {
                    // contains relies on VarDetailValue equality, so an equal value that appears
                    // in several offers is listed once.
                    if ((item.getVarDetail().getVarDetailsId() == varDetailValue.getVarDetailId()) &&
                            !availableVarDetailValues.contains(varDetailValue)) {
                        availableVarDetailValues.add(varDetailValue);
                    }
                }
            }

            //sort
            Collections.sort(availableVarDetailValues, new Comparator<Goods.VarDetailValue>() {
                @Override
                public int compare(Goods.VarDetailValue value1, Goods.VarDetailValue value2) {
                    // Ascending by getOrder; for orders 3 and 1 this returns 3 - 1 = 2, so the
                    // value with order 1 is placed first.
                    return value1.getOrder() - value2.getOrder();
                }
            });

            item.setAvailableVarDetailValues(availableVarDetailValues);
        }

        //if only 1 variant
        if (mItems.size() == 1 && mItems.get(0).getAvailableVarDetailValues().size() == 1) {
            mItems.clear();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_var_details_tab_all, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupsItem currentVarDetailsGroup = mItems.get(position);

        holder.vTitle.setText(currentVarDetailsGroup.getVarDetail().getTitle());

        holder.vVarDetailsLayout.removeAllViews();
        for (Goods.VarDetailValue varDetailValue : currentVarDetailsGroup.getAvailableVarDetailValues()) {
            // The row's own item is removed, so only the other rows' selections constrain the
            // lookups for this candidate value.
            List<GroupsItem> otherGroupItems = new ArrayList<>(mItems);
            otherGroupItems.remove(currentVarDetailsGroup);

            VarDetailStatus status = defineStatus(currentVarDetailsGroup.getSelectedVarDetailValue(),
                    varDetailValue, otherGroupItems);
            Goods goodsToOpen = defineGoods(varDetailValue, otherGroupItems);

            VarDetailValueView varDetailValueView = new VarDetailValueView(mContext);
            varDetailValueView.setValue(
                    currentVarDetailsGroup.getVarDetail(),
                    varDetailValue,
                    goodsToOpen,
                    status
            );
            holder.vVarDetailsLayout.addView(varDetailValueView);

            // The listener receives the offer that defineGoods picked for this chip.
            varDetailValueView.setOnClickListener(new VarDetailValueView.OnClickListener() {
                @Override
                public void onClick(Goods goodsToOpen) {
                    EventBus.getDefault().post(new GroupsGoodsSelectedEvent(goodsToOpen));

                    //mark current selected item
                    for (GroupsGoodsAdapter.GroupsItem groupsItem : mItems) {
                        for (Goods.VarDetailValue varDetailValue : goodsToOpen.getVarDetailsValues()) {
                            if (varDetailValue.getVarDetailId() == groupsItem.getVarDetail().getVarDetailsId()) {
                                GtmManager.getInstance().sendEventProductPageVarDetailClick(goodsToOpen, groupsItem.getVarDetail().getName(), groupsItem.getVarDetail().getTitle());

                                groupsItem.setSelectedVarDetailValue(varDetailValue);
                            }
                        }
                    }

                    // A full refresh is used because a new selection can change the status and
                    // target offer of chips in every row.
                    notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Returns NOT_EXIST when this row has no selection, or when no offer holds the candidate
     * together with every other row's selection. Otherwise the first such offer's buy status
     * decides, and the result is a SELECTED status when the candidate's value text equals the
     * row's selection ignoring case. Example: Color=red is selected and Size=M; for candidate blue
     * the list is [blue, M], and if the first offer holding both is buyable, the chip is
     * AVAILABLE.
     */
    private VarDetailStatus defineStatus(Goods.VarDetailValue selectedVarDetailValue,
                                 Goods.VarDetailValue currentVarDetailValue, List<GroupsItem> otherGroupItems) {
        List<Goods.VarDetailValue> varDetailValues = new ArrayList<>();
        //add current
        varDetailValues.add(currentVarDetailValue);

        //add other
        for (GroupsItem groupsItem: otherGroupItems) {
            varDetailValues.add(groupsItem.getSelectedVarDetailValue());
        }

        if (selectedVarDetailValue != null) {
            //find the first goods having all the values
            for (Goods goods : mOffers) {
                if (isGoodsContainsVarDetailValues(goods, varDetailValues)) {
                    //if current is selected
                    if (selectedVarDetailValue.getValue().equalsIgnoreCase(currentVarDetailValue.getValue())) {
                        return (Utils.isGoodsAvailableToBuy(goods.getStatus())
                                ? VarDetailStatus.SELECTED_AVAILABLE
                                //selected variant is unavailable, but you can select other available
                                : VarDetailStatus.SELECTED_UNAVAILABLE);
                    } else {
                        return (Utils.isGoodsAvailableToBuy(goods.getStatus())
                                ? VarDetailStatus.AVAILABLE
                                : VarDetailStatus.UNAVAILABLE);
                    }
                }
            }
        }

        return VarDetailStatus.NOT_EXIST;
    }

    /**
     * Picks the offer a chip opens, in three tiers: first an offer holding the candidate plus all
     * other rows' selections, then a buyable offer holding the candidate alone, then the first
     * offer of any kind.
     */
    private Goods defineGoods(Goods.VarDetailValue currentVarDetailValue, List<GroupsItem> otherGroupItems) {
        List<Goods.VarDetailValue> varDetailValues = new ArrayList<>();
        //add current
        varDetailValues.add(currentVarDetailValue);

        //add other
        for (GroupsItem groupsItem : otherGroupItems) {
            varDetailValues.add(groupsItem.getSelectedVarDetailValue());
        }

        //first try to find goods having all the values
        for (Goods goods : mOffers) {
            if (isGoodsContainsVarDetailValues(goods, varDetailValues)) {
                return goods;
            }
        }

        //try to get available
        varDetailValues.clear();
        varDetailValues.add(currentVarDetailValue);
        for (Goods goods : mOffers) {
            if (Utils.isGoodsAvailableToBuy(goods.getStatus())&&
                    isGoodsContainsVarDetailValues(goods, varDetailValues)) {
                return goods;
            }
        }

        //just get the first one
        return mOffers.get(0);
    }

    /**
     * True only if every listed value is in the offer's value list, judged by equals; an empty
     * list gives true.
     */
    private boolean isGoodsContainsVarDetailValues(Goods goods, List<Goods.VarDetailValue> varDetailValues) {
        for (Goods.VarDetailValue varDetailValue : varDetailValues) {
            if (!goods.getVarDetailsValues().contains(varDetailValue)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView vTitle;
        @BindView(R.id.fl_var_details)
        FlowLayout vVarDetailsLayout;
        @BindView(R.id.v_divider)
        View vDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the three @BindView fields below from itemView.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * State for one row: the attribute, the value currently chosen for it (may be null), and the
     * sorted distinct values offered across all offers.
     */
    public class GroupsItem {
        private GroupsInfo.VarDetail mVarDetail;
        private Goods.VarDetailValue mSelectedVarDetailValue;
        private List<Goods.VarDetailValue> mAvailableVarDetailValues;

        public GroupsInfo.VarDetail getVarDetail() {
            return mVarDetail;
        }

        public void setVarDetail(GroupsInfo.VarDetail varDetail) {
            mVarDetail = varDetail;
        }

        public Goods.VarDetailValue getSelectedVarDetailValue() {
            return mSelectedVarDetailValue;
        }

        public void setSelectedVarDetailValue(Goods.VarDetailValue selectedVarDetailValue) {
            mSelectedVarDetailValue = selectedVarDetailValue;
        }

        public List<Goods.VarDetailValue> getAvailableVarDetailValues() {
            return mAvailableVarDetailValues;
        }

        public void setAvailableVarDetailValues(List<Goods.VarDetailValue> availableVarDetailValues) {
            mAvailableVarDetailValues = availableVarDetailValues;
        }
    }
}
