/*
 * Binds a list of Goods into RecyclerView rows using one of three row layouts, and wires each
 * row's buttons to the shared GoodsManager for cart, wish lists and comparison.
 * onCreateBasicItemViewHolder chooses the layout from mGoodsLayoutViewType and keeps the parent's
 * Context. onBindBasicItemView and every click handler then use that Context for resources and
 * navigation, and check its activity type to choose which analytics event to send. Binding reads
 * the current cart, wish and comparison state to set each icon. The click handlers change that
 * state and update the icon directly instead of rebinding the row.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.ComparisonCategory;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.ui.activity.catalog.CatalogActivity;
import ua.com.eldera.shop.ui.activity.goods.GoodsActivity;
import ua.com.eldera.shop.ui.activity.goods.GoodsSimilarsActivity;
import ua.com.eldera.shop.ui.activity.search.SearchActivity;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.RatingView;
import ua.com.eldera.shop.utils.Utils;

@Deprecated
public class GoodsAdapter extends BaseRecyclerViewFooterAdapter<Goods> {

    /**
     * Values 0, 1 and 2 choose item_goods_list, item_goods_big_one and item_goods_gallery. It is
     * read only when a holder is created, so a change through setGoodsLayoutViewType affects only
     * holders created afterwards.
     */
    private int mGoodsLayoutViewType;
    /**
     * Obtained once when the adapter is built, and used for all cart and wish checks and changes
     * here. The comparison code instead fetches the manager from App on each use.
     */
    private GoodsManager mGoodsManager = App.getInstance().getGoodsManager();
    private OnClickListener mListener;
    /**
     * Set from the parent in onCreateBasicItemViewHolder, so it stays null until the first holder
     * exists. The instanceof checks on it decide which analytics event each click sends.
     */
    private Context mContext;

    public GoodsAdapter(int goodsLayoutViewType, RecyclerView recyclerView) {
        this(goodsLayoutViewType, recyclerView, null);
    }

    public GoodsAdapter(int goodsLayoutViewType, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, onLoadMoreListener);
        mGoodsLayoutViewType = goodsLayoutViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Overwritten on each holder creation, so every row uses the context of the most recent
        // parent.
        mContext = parent.getContext();
        View view = null;
        switch (mGoodsLayoutViewType) {
            case 0: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list, parent, false);
                break;
            }
            case 1: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_big_one, parent, false);
                break;
            }
            case 2: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_gallery, parent, false);
                break;
            }
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder genericHolder, int position) {
        final ViewHolder holder = (ViewHolder) genericHolder;
        final Goods currentGoods = getItem(position);
        holder.photo.loadResizeImage(currentGoods.getImage());
        // Chooses the small badge from the goods' tag string.
        switch (currentGoods.getTag()) {
            case "action":
                holder.photoTag.setImageResource(R.drawable.tag_promotion_small);
                break;
            case "popularity":
                holder.photoTag.setImageResource(R.drawable.tag_bestseller_small);
                break;
            case "novelty":
                holder.photoTag.setImageResource(R.drawable.tag_novelty_small);
                break;
            case "superprice":
                holder.photoTag.setImageResource(R.drawable.tag_superprice_small);
                break;
            case "exclusive":
                holder.photoTag.setImageResource(R.drawable.tag_exclusive_small);
                break;
            default:
                // A transparent drawable clears a badge left over from an item previously bound to
                // this recycled row.
                holder.photoTag.setImageDrawable(new ColorDrawable(0));
        }

        holder.title.setText(currentGoods.getTitle());
        holder.ratingView.setRatingData(currentGoods.getRating(), currentGoods.getCommentsCount());

        // The count passed is the other offers plus this one. With getOtherOffersCount() of 2, the
        // plural form is chosen for 3, and the text receives the min price, the max price and 3.
        if (Utils.isSellersOffersInfoAvailable(currentGoods.getSellersOffersInfo())) {
            holder.vSellersOffersInfo.setText(mContext.getResources().getQuantityString(R.plurals.sellers_offers_info,
                    currentGoods.getSellersOffersInfo().getOtherOffersCount() + 1,
                    currentGoods.getSellersOffersInfo().getMinPrice(),
                    currentGoods.getSellersOffersInfo().getMaxPrice(),
                    currentGoods.getSellersOffersInfo().getOtherOffersCount() + 1));
            holder.vSellersOffersInfo.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in both branches, so a recycled row never keeps the previous
            // item's state.
            holder.vSellersOffersInfo.setVisibility(View.GONE);
        }
        holder.priceView.bindData(currentGoods);

        // These icons reflect the manager's state at bind time. The click handlers query it again,
        // so a click still takes the right branch after a change made elsewhere.
        holder.basket.setImageResource(
                mGoodsManager.isCartContainsOffer(currentGoods.getId()) ? R.drawable.ic_basket_mini
                        : R.drawable.ic_basket_empty_mini);
        // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
        // buying or wishing is possible.
        holder.basket.setVisibility(GoodsManager.isBuyAvailable(currentGoods) ? View.VISIBLE : View.INVISIBLE);

        holder.wish.setImageResource(
                mGoodsManager.isOfferInWishLists(currentGoods.getId()) ? R.drawable.ic_wished_mini :
                        R.drawable.ic_wish_mini);
        holder.wish.setVisibility(GoodsManager.isWishAvailable(currentGoods) ? View.VISIBLE : View.INVISIBLE);

        // currentGoods and holder are captured at each bind. Rebinding the holder replaces these
        // listeners, so a click acts on the item currently shown.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these three activity types send a click event, each with its own source
                // label. In any other context the goods page still opens, but no event is sent.
                if (mContext instanceof GoodsActivity) {
                    GtmManager.getInstance()
                            .sendEventClickOnOffer(currentGoods, "catalog");
                } else if (mContext instanceof GoodsSimilarsActivity) {
                    GtmManager.getInstance()
                            .sendEventClickOnOffer(currentGoods, "similar");
                } else if (mContext instanceof SearchActivity) {
                    GtmManager.getInstance()
                            .sendEventClickOnOffer(currentGoods, "search");
                }
                App.ACTIVITY_MEDIATOR.showGoodsActivity(mContext, currentGoods);
            }
        });

        holder.basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an item that is already in the cart opens the cart instead of adding the
                // item again.
                if (mGoodsManager.isCartContainsOffer(currentGoods.getId())) {
                    //open basket
                    App.ACTIVITY_MEDIATOR.showCartActivity(mContext);
                    // GTM
                    if (mContext instanceof GoodsActivity) {
                        GtmManager.getInstance().sendEventProductPageAccessoryActiveCartClick();
                    } else if (mContext instanceof CatalogActivity) {
                        GtmManager.getInstance().sendEventCatalogActiveCartClick();
                    } else if (mContext instanceof SearchActivity) {
                        GtmManager.getInstance().sendEventSearchResultsActiveCartClick();
                    }
                } else {
                    //add to basket
                    mGoodsManager.addGoodsToCart(currentGoods);
                    holder.basket.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                    // GTM
                    if (mContext instanceof GoodsActivity) {
                        GtmManager.getInstance().sendEventProductPageBuyAccessoryButton(currentGoods);
                    } else if (mContext instanceof CatalogActivity) {
                        GtmManager.getInstance().sendEventCatalogAddToCartClick(currentGoods);
                    } else if (mContext instanceof SearchActivity) {
                        // Uses the holder's position at click time, which can differ from the
                        // bind-time position if items have moved.
                        GtmManager.getInstance()
                                .sendEventSearchResultsCartClick(currentGoods, holder.getAdapterPosition());
                    }
                    // The filled icon is set right after the add, without rebinding the row.
                    holder.basket.setImageResource(R.drawable.ic_basket_mini);
                }
            }
        });

        holder.wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item already in a wish list opens the list that holds it instead of being
                // added again.
                if (mGoodsManager.isOfferInWishLists(currentGoods.getId())) {
                    //open wish
                    WishList wishList = mGoodsManager.getWishListByOfferId(currentGoods.getId());

                    App.ACTIVITY_MEDIATOR.showWishListActivity(mContext, wishList);
                } else {
                    //add to wish
                    if (mContext instanceof GoodsActivity) {
                        GtmManager.getInstance().sendEventProductPageWishlistAccessoryAddClick(currentGoods);
                    } else if (mContext instanceof CatalogActivity) {
                        GtmManager.getInstance().sendEventCatalogWishlistAddClick(currentGoods);
                    } else if (mContext instanceof SearchActivity) {
                        GtmManager.getInstance()
                                .sendEventSearchResultsAddToWishlistClick(currentGoods, holder.getAdapterPosition());
                    }
                    // A signed-in user picks a target list from a popup. Otherwise the offer is
                    // added locally under list id 0, with no API call.
                    if (App.DATA_MANAGER.isUserLogged()) {
                        PopupMenu popupMenu = new PopupMenu(mContext, holder.wish);
                        // Each menu item takes the wish list's id as its item id, and the click
                        // handler passes that id on as the target list.
                        for (WishList wishList : mGoodsManager.getWishLists()) {
                            popupMenu.getMenu().add(0, wishList.getId(), 0, wishList.getTitle());
                        }
                        // -1 marks the "create new wish list" item
                        popupMenu.getMenu().add(1, -1, 0, mContext
                                .getString(R.string.wishlists_create_new));
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Picking the create-new item is consumed with no action. Only a
                                // real list updates both the local manager and the API, and only
                                // then does the icon change.
                                if (item.getItemId() != -1) {
                                    mGoodsManager.addOfferToWishList(item.getItemId(), currentGoods.getId());
                                    App.API_MANAGER.addOfferToWishList(item.getItemId(), currentGoods.getId());
                                    holder.wish.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                                    holder.wish.setImageResource(R.drawable.ic_wished_mini);
                                }

                                return true;
                            }
                        });
                        popupMenu.show();
                    } else {
                        mGoodsManager.addOfferToWishList(0, currentGoods.getId());
                        holder.wish.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                        holder.wish.setImageResource(R.drawable.ic_wished_mini);
                    }
                }
            }
        });

        // The comparison state is kept per comparison category of the goods, not per single id.
        holder.compare.setImageResource(App.getInstance().getGoodsManager().isInComparison(currentGoods) ?
                R.drawable.ic_compare_active_mini : R.drawable.ic_compare_mini);
        holder.compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().getGoodsManager().isInComparison(currentGoods)) {
                    ComparisonCategory category =
                            App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentGoods);

                    // Opening the comparison needs at least two items. With one item in the
                    // category, a toast is shown instead. Otherwise the ids of all goods in the
                    // category are passed, not just this one.
                    if (category != null && category.getComparisonItemCount() >= 2) {
                        ArrayList<Integer> goodsIds = new ArrayList<>();
                        for (Goods goods : category.getComparisonItem()) {
                            goodsIds.add(goods.getId());
                        }
                        App.ACTIVITY_MEDIATOR.showComparisonActivity(mContext, goodsIds);
                    } else {
                        Toast toast = Toast.makeText(mContext, R.string.comparisons_not_enough_goods,
                                Toast.LENGTH_LONG);
                        toast.show();
                    }

                } else {
                    // A category holds at most 10 items. With 9, the goods is added and marked
                    // active. With 10, the toast shows the limit, formatted with 10.
                    if (App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentGoods)
                            .getComparisonItemCount() < 10) {
                        App.getInstance().getGoodsManager().addItemToComparison(currentGoods);
                        holder.compare.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                        holder.compare.setImageResource(R.drawable.ic_compare_active_mini);
                        GtmManager.getInstance().sendEventCompareItemAdd(currentGoods, "catalog");
                    } else {
                        Toast toast = Toast.makeText(mContext,
                                String.format(mContext.getString(R.string.comparison_over_limit_goods), 10),
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });
    }

    /**
     * ButterKnife.bind fills these fields in the constructor, so each id must exist in every one
     * of the three row layouts.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_goods) LinearLayout layout;
        @BindView(R.id.iv_photo_tag) ImageView photoTag;
        @BindView(R.id.iv_photo) LoadableImageView photo;
        @BindView(R.id.tv_title) TextView title;
        @BindView(R.id.rating_view) RatingView ratingView;
        @BindView(R.id.tv_sellers_offers_info) TextView vSellersOffersInfo;
        @BindView(R.id.price_view) PriceView priceView;
        @BindView(R.id.iv_basket) ImageView basket;
        @BindView(R.id.iv_wish) ImageView wish;
        @BindView(R.id.iv_compare) ImageView compare;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setGoodsLayoutViewType(int goodsLayoutViewType) {
        mGoodsLayoutViewType = goodsLayoutViewType;
    }

    public interface OnClickListener {
        void addOfferToWishList(int wishListId, int goodsId);
    }
}
