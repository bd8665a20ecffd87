/*
 * Pages through offer kits, each a base offer plus one to three unit offers, showing the combined
 * price and a button that puts the whole kit into the cart. The constructor keeps only groups with
 * one to three units. The unit count is also the view type, so onCreateViewHolder picks the
 * matching layout and holder class. The holders form a chain (one-, two- and three-unit), where
 * each bindData calls its parent first, then adds its own unit to the shared running totals and
 * redraws the kit price.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.CartKit;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.KitGroups;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;

public class OfferKitsAdapter extends RecyclerPagerAdapter<OfferKitsAdapter.KitPagerHolder> {

    /**
     * Accepted groups in display order. The item count, view types, page counter and position
     * wrapping all read this list.
     */
    private List<KitGroups> mKitGroups = new ArrayList<>();

    /**
     * The argument list is only iterated. The adapter keeps its own list of the groups it accepts.
     */
    public OfferKitsAdapter(List<KitGroups> kitGroups) {
        for (KitGroups mKitGroup : kitGroups) {
            // Keeps a group only if it has a units list with one to three entries, because only
            // the one-, two- and three-unit layouts below exist.
            if (mKitGroup.getUnits() != null && !mKitGroup.getUnits().isEmpty() && mKitGroup.getUnits().size() < 4) {
                mKitGroups.add(mKitGroup);
            }
        }
    }

    /**
     * Rebinds the holder to the group at its position wrapped by getCurrentPosition. With three
     * groups, a position of 7 maps to index 1.
     */
    @Override
    protected void onNotifyItemChanged(ViewHolder viewHolder) {
        ((KitPagerHolder) viewHolder).bindData(mKitGroups.get(getCurrentPosition(viewHolder.getPosition())));
    }

    @Override
    public int getItemCount() {
        return mKitGroups.size();
    }

    @Override
    public void onBindViewHolder(KitPagerHolder holder, int position) {
        holder.bindData(mKitGroups.get(position));
    }

    @Override
    public KitPagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if viewType is not 1, 2 or 3. getItemViewType produces only those values for
        // the groups the constructor admits.
        KitPagerHolder holder = null;
        switch (viewType) {
            case 1:
                // The layout is inflated without a parent. The holder's constructor binds its
                // views straight away.
                holder = new OneItemView(View.inflate(parent.getContext(), R.layout.item_kit_one_unit, null));
                break;
            case 2:
                holder = new TwoItemView(View.inflate(parent.getContext(), R.layout.item_kit_two_unit, null));
                break;
            case 3:
                holder = new ThreeItemView(View.inflate(parent.getContext(), R.layout.item_kit_three_unit, null));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The unit count is the view type. A group with two units yields type 2 and gets a
        // TwoItemView.
        return mKitGroups.get(position).getUnits().size();
    }

    private int getCurrentPosition(int position) {
        // Maps a non-negative position onto the list. With 3 groups, positions 0 to 2 stay the
        // same and 3 becomes 0.
        return position % mKitGroups.size();
    }

    abstract class KitPagerHolder extends ViewHolder {

        KitPagerHolder(View itemView) {
            super(itemView);
        }

        /**
         * Fills the whole page from one group. The adapter calls it from both onBindViewHolder and
         * onNotifyItemChanged.
         */
        public abstract void bindData(KitGroups kitGroups);

    }

    class OneItemView extends KitPagerHolder {

        @BindView(R.id.tv_block_title)
        TextView vBlockTitle;
        @BindView(R.id.iv_photo_base)
        LoadableImageView vPhotoBase;
        @BindView(R.id.tv_discount_count_base)
        TextView vDiscountCountBase;
        @BindView(R.id.tv_title_base)
        TextView vTitleBase;
        @BindView(R.id.price_view_base)
        PriceView vPriceViewBase;
        @BindView(R.id.iv_photo_unit_one)
        LoadableImageView vPhotoUnitOne;
        @BindView(R.id.tv_discount_count_unit_one)
        TextView vDiscountCountUnitOne;
        @BindView(R.id.tv_title_unit_one)
        TextView vTitleUnitOne;
        @BindView(R.id.price_view_unit_one)
        PriceView vPriceViewUnitOne;
        @BindView(R.id.tv_discount)
        TextView vDiscount;
        @BindView(R.id.tv_price_all_kit)
        TextView vPriceKit;
        @BindView(R.id.bt_buy)
        TextView vBuy;
        @BindView(R.id.ll_add_to_cart)
        LinearLayout vAddToCartLayout;
        @BindView(R.id.iv_cart)
        ImageView vBuyBtnImage;

        @BindView(R.id.ll_unit_one_goods)
        LinearLayout vUnitOneGoodsOver;

        //current kit number out of all kits
        @BindView(R.id.tv_kit_current_number)
        TextView vCurrentNumber;


        /**
         * Holds the kit currency, taken from the base offer, and running sums of the current and
         * old prices of each offer shown. These live in the holder so that each subclass's
         * bindData can add its unit after the parent's.
         */
        String mCurrency;
        int mAllPrice, mAllOldPrice;

        OneItemView(View itemView) {
            super(itemView);

            // ButterKnife picks the binding for the holder's runtime class. A ThreeItemView
            // therefore gets its one-, two- and three-unit fields here, even though only this
            // constructor calls bind.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindData(KitGroups kitGroups) {
            // The totals restart at zero because a holder is reused for other groups. Without this
            // reset, a rebind would add onto the previous kit's sums.
            mAllPrice = 0;
            mAllOldPrice = 0;

            //current kit number out of all kits
            if (mKitGroups.size() > 1) {
                // Passes the one-based page number and the group count to the offer_kit_count
                // string. For example, position 4 with 3 groups passes 2 and 3.
                vCurrentNumber.setText(itemView.getContext().getString(R.string.offer_kit_count, (getCurrentPosition(getPosition()) + 1), mKitGroups.size()));
            } else {
                vCurrentNumber.setVisibility(View.GONE);
            }

            vBlockTitle.setText(kitGroups.getNameForBlock());

            final Goods baseOffer = kitGroups.getBaseOffer();
            mCurrency = baseOffer.getCurrency();

            vTitleBase.setText(baseOffer.getTitle());
            vPhotoBase.loadImage(baseOffer.getImage());
            int baseDiscountValue = baseOffer.getCost().getDiscountPercent();
            if (baseDiscountValue > 0) {
                // Formats 15 as -15%. The width of two pads a one-digit value, so 5 becomes "-
                // 5%".
                vDiscountCountBase.setText(String.format(Locale.FRANCE, "-%,2d%%", baseDiscountValue));
                vDiscountCountBase.setVisibility(View.VISIBLE);
            } else {
                vDiscountCountBase.setVisibility(View.GONE);
            }
            vPriceViewBase.showStatus(baseOffer.getStatus(), baseOffer.getCost().getNewValue(),
                    baseOffer.getCost().getOldValue(), baseOffer.getCost().getCurrency());

            // The base offer starts the totals. Each unit's new and old values are added after it.
            mAllPrice += baseOffer.getCost().getNewValue();
            mAllOldPrice += baseOffer.getCost().getOldValue();

            // Only the first offer of each unit is shown, priced and put into the cart kit. This
            // requires each unit to have at least one offer.
            final Goods oneGoods = kitGroups.getUnits().get(0).getOffers().get(0);
            vTitleUnitOne.setText(oneGoods.getTitle());
            vPhotoUnitOne.loadImage(oneGoods.getImage());
            vPriceViewUnitOne.showStatus(oneGoods.getStatus(), oneGoods.getCost().getNewValue(),
                    oneGoods.getCost().getOldValue(), oneGoods.getCost().getCurrency());
            int oneDiscountValue = oneGoods.getCost().getDiscountPercent();
            if (oneDiscountValue > 0) {
                vDiscountCountUnitOne.setText(String.format(Locale.FRANCE, "-%,2d%%", oneDiscountValue));
                vDiscountCountUnitOne.setVisibility(View.VISIBLE);
            }
            // Tapping a unit's block opens that unit's first offer on the goods screen. The
            // listener captures the offer, which is declared final.
            vUnitOneGoodsOver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.ACTIVITY_MEDIATOR.showGoodsActivity(itemView.getContext(), oneGoods);
                }
            });

            mAllPrice += oneGoods.getCost().getNewValue();
            mAllOldPrice += oneGoods.getCost().getOldValue();
            // Called here with the base offer plus unit one. TwoItemView and ThreeItemView call it
            // again after adding their units, so the last call shows the full total.
            setPriceKit(kitGroups);

            // The kit is built once per bind. The cart-state check below and the click handler
            // both use it.
            final CartKit kit = createCartKit(kitGroups);
            if (App.getInstance().getGoodsManager().isCartContainsKit(kit)) {
                vBuy.setText(R.string.bottom_bar_in_basket);
                vBuyBtnImage.setImageResource(R.drawable.ic_basket);
            } else {
                vBuy.setText(R.string.bottom_bar_to_basket);
                vBuyBtnImage.setImageResource(R.drawable.ic_basket_empty);
            }

            vAddToCartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because the cart can change after binding. A kit
                    // already in the cart opens the cart screen instead of being added again.
                    if (App.getInstance().getGoodsManager().isCartContainsKit(kit)) {
                        App.ACTIVITY_MEDIATOR.showCartActivity(itemView.getContext());
                    } else {
                        App.getInstance().getGoodsManager().addKitToCart(kit);
                        // The label and icon switch immediately, without waiting for a rebind. The
                        // analytics event reports the kit by its base offer.
                        vBuy.setText(R.string.bottom_bar_in_basket);
                        vBuyBtnImage.setImageResource(R.drawable.ic_basket);
                        GtmManager.getInstance().sendAddKitToCartClick(baseOffer);
                    }
                }
            });
        }

        void setPriceKit(KitGroups groups) {
            // The kit total uses the base offer's currency and groups thousands in the French
            // style.
            vPriceKit.setText(String.format(Locale.FRANCE, "%,d %s", mAllPrice, mCurrency));
            if (groups.getIsShowFullDiscount() == 1) {
                // The discount is shown only when the group flag equals 1. The 100L makes the
                // product a long, so large sums do not overflow int, and a zero old total shows 0
                // instead of dividing. For example, base 1000/1200, unit one 500/500 and unit two
                // 300/400 give 1800 against 2100, and (2100 - 1800) * 100 / 2100 is 14 after
                // integer division.
                vDiscount.setText(String.format(Locale.FRANCE, "-%,2d%%",
                        mAllOldPrice > 0 ? (mAllOldPrice - mAllPrice) * 100L / mAllOldPrice : 0L));
            }
        }

    }

    class TwoItemView extends OneItemView {

        @BindView(R.id.iv_photo_unit_two)
        LoadableImageView vPhotoUnitTwo;
        @BindView(R.id.tv_discount_count_unit_two)
        TextView vDiscountCountUnitTwo;
        @BindView(R.id.tv_title_unit_two)
        TextView vTitleUnitTwo;
        @BindView(R.id.price_view_unit_two)
        PriceView vPriceViewUnitTwo;

        @BindView(R.id.ll_unit_two_goods)
        LinearLayout vUnitTwoGoods;

        TwoItemView(View itemView) {
            super(itemView);

        }

        @Override
        public void bindData(KitGroups kitGroups) {
            super.bindData(kitGroups);
            // Runs after super.bindData, so the totals already hold the base offer and unit one
            // when unit two (index 1) is added.
            final Goods twoGoods = kitGroups.getUnits().get(1).getOffers().get(0);

            vTitleUnitTwo.setText(twoGoods.getTitle());
            vPhotoUnitTwo.loadImage(twoGoods.getImage());
            vPriceViewUnitTwo.showStatus(twoGoods.getStatus(), twoGoods.getCost().getNewValue(),
                    twoGoods.getCost().getOldValue(), twoGoods.getCurrency());
            int twoDiscountValue = twoGoods.getCost().getDiscountPercent();
            if (twoDiscountValue > 0) {
                vDiscountCountUnitTwo.setText(String.format(Locale.FRANCE, "-%,2d%%", twoDiscountValue));
                vDiscountCountUnitTwo.setVisibility(View.VISIBLE);
            }
            vUnitTwoGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.ACTIVITY_MEDIATOR.showGoodsActivity(itemView.getContext(), twoGoods);
                }
            });

            mAllPrice += twoGoods.getCost().getNewValue();
            mAllOldPrice += twoGoods.getCost().getOldValue();
            setPriceKit(kitGroups);
        }
    }

    class ThreeItemView extends TwoItemView {

        @BindView(R.id.iv_photo_unit_three)
        LoadableImageView vPhotoUnitThree;
        @BindView(R.id.tv_discount_count_unit_three)
        TextView vDiscountCountUnitThree;
        @BindView(R.id.tv_title_unit_three)
        TextView vTitleUnitThree;
        @BindView(R.id.price_view_unit_three)
        PriceView vPriceViewUnitThree;

        @BindView(R.id.ll_unit_three_goods)
        LinearLayout vUnitThreeGoodsLayout;

        ThreeItemView(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(KitGroups kitGroups) {
            super.bindData(kitGroups);
            // Index 2 is the third unit. The view type ties this holder to groups with exactly
            // three units.
            final Goods threeGoods = kitGroups.getUnits().get(2).getOffers().get(0);

            vTitleUnitThree.setText(threeGoods.getTitle());
            vPhotoUnitThree.loadImage(threeGoods.getImage());
            vPriceViewUnitThree.showStatus(threeGoods.getStatus(), threeGoods.getCost().getNewValue(),
                    threeGoods.getCost().getOldValue(), threeGoods.getCurrency());
            int threeDiscountValue = threeGoods.getCost().getDiscountPercent();
            if (threeDiscountValue > 0) {
                vDiscountCountUnitThree.setText(String.format(Locale.FRANCE, "-%,2d%%", threeDiscountValue));
                vDiscountCountUnitThree.setVisibility(View.VISIBLE);
            }

            vUnitThreeGoodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.ACTIVITY_MEDIATOR.showGoodsActivity(itemView.getContext(), threeGoods);
                }
            });

            mAllPrice += threeGoods.getCost().getNewValue();
            mAllOldPrice += threeGoods.getCost().getOldValue();
            setPriceKit(kitGroups);
        }
    }

    //create kit for cart
    private static CartKit createCartKit(KitGroups kitGroups) {
        // Creates one cart unit per group unit, each carrying its id, kit id and first offer. The
        // cart kit therefore holds the same offers the page shows.
        List<CartKit.KitUnit> units = new ArrayList<>();
        for (KitGroups.KitUnit unit : kitGroups.getUnits()) {
            CartKit.KitUnit kitUnit = new CartKit.KitUnit();
            kitUnit.setId(unit.getId());
            kitUnit.setKitId(unit.getKitId());
            kitUnit.setOffer(unit.getOffers().get(0));
            units.add(kitUnit);
        }

        CartKit kit = new CartKit();
        kit.setId(kitGroups.getId());
        kit.setBaseOffer(kitGroups.getBaseOffer());
        kit.setUnits(units);
        // The quantity is fixed at one, so the button adds the whole kit once.
        kit.setQuantity(1);
        return kit;
    }
}
