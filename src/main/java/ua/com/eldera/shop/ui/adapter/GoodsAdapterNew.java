/*
 * Shows a list of Goods in RecyclerView rows using one of three item layouts, and lets each row
 * add its goods to the cart, a wish list or a comparison. The adapter overrides the basic-item
 * create and bind hooks of BaseRecyclerViewFooterAdapter. Binding reads the shared GoodsManager to
 * choose the basket, wish and compare icons. The click listeners change that manager's state and
 * swap the icon at once, without waiting for a rebind. The Context captured when a holder is
 * created is used for resources, toasts, popups and navigation, and its activity type decides
 * which analytics event the TagManager sends.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.model.ComparisonCategory;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.ui.activity.catalog.CatalogActivityNew;
import ua.com.eldera.shop.ui.activity.goods.GoodsActivityNew;
import ua.com.eldera.shop.ui.activity.search.SearchActivityNew;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceViewNew;
import ua.com.eldera.shop.ui.widget.RatingView;
import ua.com.eldera.shop.utils.Utils;

public class GoodsAdapterNew extends BaseRecyclerViewFooterAdapter<Goods> {
    /**
     * Selects the inflated layout: 0 gives the list row, 1 the big single item and 2 the gallery
     * cell. It is read only in onCreateBasicItemViewHolder, so existing holders keep their layout
     * until they are recreated.
     */
    private int mGoodsLayoutViewType;
    /**
     * Taken from the parent in onCreateBasicItemViewHolder and used by every bind and click
     * listener, so it stays null until the first holder has been created.
     */
    private Context mContext;

    /**
     * Fetched once from the App singleton when the adapter is constructed; the cart and wish-list
     * checks and changes below go through this reference.
     */
    private GoodsManager mGoodsManager = App.getInstance().getGoodsManager();

    /**
     * Builds the adapter with no load-more listener by passing null to the three-argument
     * constructor.
     */
    public GoodsAdapterNew(int goodsLayoutViewType, RecyclerView recyclerView) {
        this(goodsLayoutViewType, recyclerView, null);
    }

    public GoodsAdapterNew(int goodsLayoutViewType, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, onLoadMoreListener);
        mGoodsLayoutViewType = goodsLayoutViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Stored so that binds and click handlers can format strings, show toasts and popups,
        // start activities and check which activity hosts the list.
        mContext = parent.getContext();
        View view = null;
        switch (mGoodsLayoutViewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_big_one, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_gallery, parent, false);
                break;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder genericHolder, int position) {
        final ViewHolder holder = (ViewHolder) genericHolder;
        final Goods currentGoods = getItem(position);

        holder.photo.loadResizeImage(currentGoods.getImage());

        // The tag must not be null, because a switch on a null String throws NullPointerException.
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
            // An unknown tag gets a transparent drawable, which clears any badge a recycled holder
            // still shows from earlier goods.
            default:
                holder.photoTag.setImageDrawable(new ColorDrawable(0));
                break;
        }

        holder.title.setText(currentGoods.getTitle());
        holder.ratingView.setRatingData(currentGoods.getRating(), currentGoods.getCommentsCount());

        // The count passed is the other offers plus this one. For example, 2 other offers gives 3,
        // which picks the plural form and is also the last format argument after the min and max
        // price.
        if (Utils.isSellersOffersInfoAvailable(currentGoods.getSellersOffersInfo())) {
            holder.vSellersOffersInfo.setText(mContext.getResources().getQuantityString(R.plurals.sellers_offers_info,
                    currentGoods.getSellersOffersInfo().getOtherOffersCount() + 1, currentGoods.getSellersOffersInfo().getMinPrice(),
                    currentGoods.getSellersOffersInfo().getMaxPrice(),
                    currentGoods.getSellersOffersInfo().getOtherOffersCount() + 1));
            holder.vSellersOffersInfo.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly because a recycled holder may still have this view visible from
            // earlier goods.
            holder.vSellersOffersInfo.setVisibility(View.GONE);
        }

        holder.priceView.bindData(currentGoods);

        // The icon reflects the current cart state, and INVISIBLE rather than GONE keeps the
        // icon's space so rows stay aligned.
        holder.basket.setImageResource(mGoodsManager.isCartContainsOffer(currentGoods.getId()) ?
                R.drawable.ic_basket_mini :
                R.drawable.ic_basket_empty_mini);
        holder.basket.setVisibility(GoodsManager.isBuyAvailable(currentGoods) ? View.VISIBLE : View.INVISIBLE);

        holder.wish.setImageResource(mGoodsManager.isOfferInWishLists(currentGoods.getId()) ?
                R.drawable.ic_wished_mini :
                R.drawable.ic_wish_mini);
        holder.wish.setVisibility(GoodsManager.isWishAvailable(currentGoods) ? View.VISIBLE : View.INVISIBLE);

        // Listeners are recreated on every bind so they capture this row's goods and holder; the
        // accessory-click event is sent only when the host is GoodsActivityNew.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof GoodsActivityNew) {
                    App.getInstance().getTagManager().sendEventProductPageAccessoryClick(currentGoods);
                }

                App.ACTIVITY_MEDIATOR.showGoodsActivity(mContext, currentGoods);
            }
        });

        holder.basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the goods are already in the cart, the tap opens the basket. Otherwise it
                // adds them, shakes the icon and switches it to the filled image, so the row
                // updates before any rebind.
                if (mGoodsManager.isCartContainsOffer(currentGoods.getId())) {
                    App.ACTIVITY_MEDIATOR.showBasketActivity(mContext);

                    // The analytics event depends on the host activity; any other host sends no
                    // event.
                    if (mContext instanceof GoodsActivityNew) {
                        App.getInstance().getTagManager().sendEventProductPageAccessoryActiveCartClick();
                    } else if (mContext instanceof CatalogActivityNew) {
                        App.getInstance().getTagManager().sendEventCatalogActiveCartClick();
                    } else if (mContext instanceof SearchActivityNew) {
                        App.getInstance().getTagManager().sendEventSearchResultsActiveCartClick();
                    }
                } else {
                    mGoodsManager.addGoodsToCart(currentGoods);

                    final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.milkshake);
                    holder.basket.startAnimation(animation);

                    if (mContext instanceof GoodsActivityNew) {
                        App.getInstance().getTagManager().sendEventProductPageBuyAccessoryButton(currentGoods);
                    } else if (mContext instanceof CatalogActivityNew) {
                        App.getInstance().getTagManager().sendEventCatalogAddToCartClick(currentGoods);
                    } else if (mContext instanceof SearchActivityNew) {
                        // The position is read at click time, so it reflects the holder's current
                        // place in the adapter rather than the position it was bound at.
                        App.getInstance().getTagManager().sendEventSearchResultsCartClick(currentGoods, holder.getAdapterPosition());
                    }

                    holder.basket.setImageResource(R.drawable.ic_basket_mini);
                }
            }
        });

        holder.wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goods already in a wish list open the list that contains the offer, as looked up
                // by GoodsManager.
                if (mGoodsManager.isOfferInWishLists(currentGoods.getId())) {
                    App.ACTIVITY_MEDIATOR.showWishListActivity(mContext,
                            mGoodsManager.getWishListByOfferId(currentGoods.getId()));
                } else {
                    if (mContext instanceof GoodsActivityNew) {
                        App.getInstance().getTagManager().sendEventProductPageWishlistAccessoryAddClick(currentGoods);
                    } else if (mContext instanceof CatalogActivityNew) {
                        App.getInstance().getTagManager().sendEventCatalogWishlistAddClick(currentGoods);
                    } else if (mContext instanceof SearchActivityNew) {
                        App.getInstance().getTagManager().sendEventSearchResultsAddToWishlistClick(currentGoods, holder.getAdapterPosition());
                    }

                    // Logged-in users pick a list from a popup. Guests get the offer added locally
                    // to list id 0, with no server call, and see the icon change at once.
                    if (App.DATA_MANAGER.isUserLogged()) {
                        final PopupMenu popupMenu = new PopupMenu(mContext, holder.wish);
                        for (WishList wishList : mGoodsManager.getWishLists()) {
                            // Each menu item id is the wish list's id, so the click handler can
                            // use it directly as the target list.
                            popupMenu.getMenu().add(0, wishList.getId(), 0, wishList.getTitle());
                        }
                        // Item id -1 opens creation of a new wish list
                        popupMenu.getMenu().add(1, -1, 0, mContext.getString(R.string.wishlists_create_new));

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (item.getItemId() == -1) {
                                    App.ACTIVITY_MEDIATOR.showNewWishListActivity(mContext, new WishList(),
                                            Collections.singletonList(currentGoods.getId()));
                                } else {
                                    // The offer is recorded in GoodsManager first and then sent to
                                    // the server; the create-new path instead passes the offer id
                                    // to the new-list screen and leaves the icon unchanged.
                                    mGoodsManager.addOfferToWishList(item.getItemId(), currentGoods.getId());

                                    App.API_MANAGER.addOffersToWishList(item.getItemId(),
                                            Collections.singletonList(currentGoods.getId()));

                                    final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.milkshake);
                                    holder.wish.startAnimation(animation);

                                    holder.wish.setImageResource(R.drawable.ic_wished_mini);
                                }
                                // Returns true for every item to mark the click as handled.
                                return true;
                            }
                        });

                        popupMenu.show();
                    } else {
                        mGoodsManager.addOfferToWishList(0, currentGoods.getId());

                        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.milkshake);
                        holder.wish.startAnimation(animation);

                        holder.wish.setImageResource(R.drawable.ic_wished_mini);
                    }
                }
            }
        });

        // The compare icon is set on every bind from the current comparison state, so recycled
        // rows show the right image.
        holder.compare.setImageResource(App.getInstance().getGoodsManager().isInComparison(currentGoods) ?
                R.drawable.ic_compare_active_mini :
                R.drawable.ic_compare_mini);

        holder.compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For goods already in comparison, the comparison screen opens only when their
                // category holds at least 2 items; with 1 item a toast is shown instead.
                if (App.getInstance().getGoodsManager().isInComparison(currentGoods)) {
                    ComparisonCategory comparisonCategory = App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentGoods);
                    if (comparisonCategory != null && comparisonCategory.getComparisonItemCount() >= 2) {
                        // The comparison screen receives the ids of every item in the category, in
                        // the order the category returns them.
                        ArrayList<Integer> goodsArray = new ArrayList<>();
                        for (Goods goods : comparisonCategory.getComparisonItem()) {
                            goodsArray.add(goods.getId());
                        }

                        App.ACTIVITY_MEDIATOR.showComparisonActivity(mContext, goodsArray);
                    } else {
                        Toast toast = Toast.makeText(mContext, R.string.comparisons_not_enough_goods, Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    // Goods are added only while their category holds fewer than 10 items. At 10
                    // or more, a toast is shown with 10 formatted into the limit message.
                    if (App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentGoods).getComparisonItemCount()
                            < 10) {
                        App.getInstance().getGoodsManager().addItemToComparison(currentGoods);

                        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.milkshake);
                        holder.compare.startAnimation(animation);
                        holder.compare.setImageResource(R.drawable.ic_compare_active_mini);

                        // The event passes the fixed source label "catalog", whatever activity
                        // hosts the list.
                        App.getInstance().getTagManager().sendEventCompareItemAdd(currentGoods, "catalog");
                    } else {
                        Toast toast = Toast.makeText(mContext, String.format(mContext.getString(R.string.comparison_over_limit_goods), 10), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });
    }

    /**
     * Takes effect only when new holders are inflated; holders that already exist keep their
     * current layout.
     */
    public void setGoodsLayoutViewType(int viewType) {
        mGoodsLayoutViewType = viewType;
    }

    /**
     * ButterKnife binds the ten views by id, so each of the three layouts must contain all of them
     * unless the fields are marked optional.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_goods) LinearLayout layout;
        @BindView(R.id.iv_photo_tag) ImageView photoTag;
        @BindView(R.id.iv_photo) LoadableImageView photo;
        @BindView(R.id.tv_title) TextView title;
        @BindView(R.id.rating_view) RatingView ratingView;
        @BindView(R.id.tv_sellers_offers_info) TextView vSellersOffersInfo;
        @BindView(R.id.price_view) PriceViewNew priceView;
        @BindView(R.id.iv_basket) ImageView basket;
        @BindView(R.id.iv_wish) ImageView wish;
        @BindView(R.id.iv_compare) ImageView compare;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
