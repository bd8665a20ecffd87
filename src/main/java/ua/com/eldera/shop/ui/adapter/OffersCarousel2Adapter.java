/*
 * Shows a RecyclerView carousel of offers, one Goods per row, each with a category link, a photo
 * with a tag badge, a title, a price and an overflow menu. setItems and addItems fill the
 * adapter's list, and onBindViewHolder reads from it by position. The context used by the click
 * handlers is the one captured in onCreateViewHolder, so it is only set after the first row has
 * been created. The overflow menu is built on each tap from the app's GoodsManager state, and its
 * item ids double as the string resources that label them. Adding to a wish list is handed to the
 * OnClickListener; cart and comparison actions are handled here.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.model.ComparisonCategory;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;

public class OffersCarousel2Adapter extends RecyclerView.Adapter<OffersCarousel2Adapter.ViewHolder> {

    /**
     * The adapter's own copy of the offers, replaced through setItems and added to through addItems.
     */
    private List<Goods> mItems = new ArrayList<>();
    /**
     * Only the "add to wish list" menu action uses this. With the no-argument constructor it stays
     * null until setListener is called, so callers must set it before that action can be chosen.
     */
    private OnClickListener mListener;
    /**
     * Taken from the parent view each time a holder is created and shared by every row's click
     * handlers, toasts and popup menus.
     */
    private Context mContext;

    public OffersCarousel2Adapter(OnClickListener onClickListener) {
        mListener = onClickListener;
    }

    public OffersCarousel2Adapter() {
    }

    public void setListener(OnClickListener onClickListener) {
        mListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_carusel_2_offer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is final so the click handlers below keep the Goods that was bound at this
        // moment.
        final Goods currentGoods = mItems.get(position);

        holder.vCategory.setText(currentGoods.getSectionTitle());

        holder.vCategoryBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.ACTIVITY_MEDIATOR.showCatalog(mContext, currentGoods);
            }
        });

        holder.vOfferBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the goods screen uses the application context, while the category link
                // above uses the captured parent context.
                App.ACTIVITY_MEDIATOR.showGoodsActivity(App.getInstance().getApplicationContext(), currentGoods);
            }
        });

        holder.vPhoto.loadResizeImage(currentGoods.getImage());

        // Holders are reused, so every branch sets the badge, including the one that clears it.
        // For example, a row that showed "action" and is rebound to an untagged offer must not
        // keep the promotion badge.
        switch (currentGoods.getTag()) {
            case "popularity":
                holder.vPhotoTag.setImageResource(R.drawable.tag_bestseller_small);
                break;
            case "action":
                holder.vPhotoTag.setImageResource(R.drawable.tag_promotion_small);
                break;
            case "novelty":
                holder.vPhotoTag.setImageResource(R.drawable.tag_novelty_small);
                break;
            case "exclusive":
                holder.vPhotoTag.setImageResource(R.drawable.tag_exclusive_small);
                break;
            case "superprice":
                holder.vPhotoTag.setImageResource(R.drawable.tag_superprice_small);
                break;
            default:
                // A transparent drawable empties the badge for tags not listed above.
                holder.vPhotoTag.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
        }

        holder.vTitle.setText(currentGoods.getTitle());

        holder.vPriceView.bindData(currentGoods);

        holder.vMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built fresh on each tap, so its entries match the current cart, wish
                // list and comparison state rather than the state at bind time.
                PopupMenu popupMenu = new PopupMenu(mContext, holder.vMenu);

                if (GoodsManager.isBuyAvailable(currentGoods)) {
                    if (App.getInstance().getGoodsManager().isCartContainsOffer(currentGoods.getId())) {
                        // The string resource id is used both as the item id and as the title, and
                        // the listener below switches on that same id. The order values 0, 1 and 2
                        // keep cart, wish list and comparison in that sequence.
                        popupMenu.getMenu().add(Menu.NONE, R.string.carousel_in_cart, 0,
                                R.string.carousel_in_cart);
                    } else {
                        popupMenu.getMenu().add(Menu.NONE, R.string.carousel_to_cart, 0,
                                R.string.carousel_to_cart);
                    }
                }

                if (GoodsManager.isWishAvailable(currentGoods)) {
                    if (App.getInstance().getGoodsManager().isOfferInWishLists(currentGoods.getId())) {
                        popupMenu.getMenu().add(Menu.NONE, R.string.carousel_in_wishlist, 1,
                                R.string.carousel_in_wishlist);
                    } else {
                        popupMenu.getMenu().add(Menu.NONE, R.string.carousel_to_wishlist, 1,
                                R.string.carousel_to_wishlist);
                    }
                }

                // Unlike cart and wish list, the comparison entry is always offered. Only its
                // wording depends on whether the offer is already being compared.
                if (App.getInstance().getGoodsManager().isInComparison(currentGoods)) {
                    popupMenu.getMenu().add(Menu.NONE, R.string.carousel_in_comparison, 2,
                            R.string.carousel_in_comparison);
                } else {
                    popupMenu.getMenu().add(Menu.NONE, R.string.carousel_to_comparison, 2,
                            R.string.carousel_to_comparison);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.string.carousel_to_cart:
                                App.getInstance().getGoodsManager().addGoodsToCart(currentGoods);
                                Toast.makeText(mContext, R.string.add_goods_to_cart, Toast.LENGTH_SHORT).show();
                                return true;
                            case R.string.carousel_in_cart:
                                App.ACTIVITY_MEDIATOR.showCartActivity(mContext);
                                return true;
                            case R.string.carousel_to_wishlist:
                                // The wish list is chosen by the listener, so this adapter passes
                                // on only the offer id.
                                mListener.addOfferToWishList(currentGoods.getId());
                                return true;
                            case R.string.carousel_in_wishlist:
                                App.ACTIVITY_MEDIATOR.showWishListActivity(mContext,
                                        App.getInstance().getGoodsManager().getWishListByOfferId(currentGoods.getId()));
                                return true;
                            case R.string.carousel_to_comparison:
                                // The offer is added only while its comparison category holds
                                // fewer than 10 items. With 9 it is added and a confirmation is
                                // shown; with 10 nothing is added and the limit message is
                                // formatted with 10.
                                if (App.getInstance().getGoodsManager().
                                        getCurrentGoodsComparisonCategory(currentGoods).
                                        getComparisonItemCount() < 10) {
                                    App.getInstance().getGoodsManager().addItemToComparison(currentGoods);
                                    Toast.makeText(mContext, R.string.add_goods_to_comparison,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, String.format(mContext.getString(R.string.comparison_over_limit_goods),
                                            10), Toast.LENGTH_LONG).show();
                                }
                                return true;
                            case R.string.carousel_in_comparison:

                                ComparisonCategory comparisonCategory =
                                        App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentGoods);

                                // The comparison screen opens only when this category has at least
                                // two items, with their ids collected in order. With none or one
                                // item, or no category, the screen listing all comparisons opens
                                // instead.
                                if (comparisonCategory != null && (comparisonCategory.getComparisonItemCount() >= 2)) {

                                    ArrayList<Integer> arrayList = new ArrayList<Integer>();
                                    for (Goods goods : comparisonCategory.getComparisonItem()) {
                                        arrayList.add(goods.getId());
                                    }

                                    App.ACTIVITY_MEDIATOR.showComparisonActivity(mContext, arrayList);

                                } else {

                                    App.ACTIVITY_MEDIATOR.showComparisonsActivity(mContext);
                                }
                                return true;
                        }

                        // Ids not handled above report the click as not consumed.
                        return false;
                    }
                });

                popupMenu.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<Goods> offers) {
        // The list is cleared and refilled instead of being replaced, so the adapter keeps its own
        // list and later changes to the caller's list do not reach it.
        mItems.clear();
        mItems.addAll(offers);
        // The whole list can change here, so every row is rebound.
        notifyDataSetChanged();
    }

    public void addItems(List<Goods> offers) {
        // The old size is read before appending because it is where the new rows start. For
        // example, 5 existing items plus 3 new ones notify an insert at position 5 with a count of
        // 3.
        int start = mItems.size();
        mItems.addAll(offers);
        notifyItemRangeInserted(start, offers.size());
    }

    /**
     * Holds the row's views, filled in by the generated binding class through the annotated
     * fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_category_background)  LinearLayout vCategoryBackground;
        @BindView(R.id.tv_category)             TextView vCategory;
        @BindView(R.id.ll_offer_background)     LinearLayout vOfferBackground;
        @BindView(R.id.iv_photo_tag)            ImageView vPhotoTag;
        @BindView(R.id.iv_photo)                LoadableImageView vPhoto;
        @BindView(R.id.tv_title)                TextView vTitle;
        @BindView(R.id.price_view)              PriceView vPriceView;
        @BindView(R.id.iv_menu)                 ImageView vMenu;

        public ViewHolder(View v) {
            super(v);
            // Binding must run in the constructor, because onBindViewHolder uses these fields
            // straight away.
            ButterKnife.bind(this, v);
        }

    }

    /**
     * Lets the host screen decide how an offer is added to a wish list.
     */
    public interface OnClickListener {
        void addOfferToWishList(int offerId);
    }

}
