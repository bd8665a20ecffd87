/*
 * Fills RecyclerView rows with goods offers taken from the inherited mItems list, using one of
 * three row layouts chosen by a setter. Each bind draws the offer's photo, tag badge, title,
 * rating, other-sellers summary, price and cart, wish and compare icons. It also attaches click
 * handlers that use the goods manager, send analytics events through GtmManager and open screens
 * through the app's activity mediator. The context captured while creating view holders is shared
 * by binding and every click handler, and the analytics event chosen depends on which activity
 * that context is. Wish-list choices are passed to the caller through OnClickListener rather than
 * applied here.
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
import ua.com.eldera.shop.ui.activity.promotions.PromotionActivityNew;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.RatingView;
import ua.com.eldera.shop.utils.Utils;

public class OffersAdapter extends BaseEndlessAdapter<Goods> {

    /**
     * Taken from the parent of the most recently created holder and null before the first one.
     * Resource lookups, animations, toasts, navigation and the instanceof checks that pick
     * analytics events all read it.
     */
    private Context mContext;
    /**
     * Source of cart, wish-list and comparison state, fetched once from the app singleton in the
     * constructor.
     */
    private GoodsManager mGoodsManager;
    private OnClickListener mListener;
    /**
     * Picks the row layout: 0, 1 and 2 select the list, big-one and gallery layouts. An unset
     * value is 0.
     */
    private int mOffersLayoutViewType;

    public OffersAdapter(OnClickListener listener) {
        super();
        mGoodsManager = App.getInstance().getGoodsManager();
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(final ViewGroup parent, int viewType) {
        // The viewType argument plays no part here, and the layout comes from
        // mOffersLayoutViewType alone. A new value therefore only affects holders created after
        // setOffersLayoutViewType is called.
        mContext = parent.getContext();
        View view = null;
        switch (mOffersLayoutViewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_big_one, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_gallery, parent, false);
                break;
            default:
                break;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder genericHolder, final int position) {
        // position indexes mItems directly, so it must be a position of a basic item within that
        // list.
        final Goods currentGoods = mItems.get(position);

        final ViewHolder offerViewHolder = (ViewHolder) genericHolder;

        offerViewHolder.vPhoto.loadResizeImage(currentGoods.getImage());

        // Each known tag string picks its small badge. Any other tag gets a transparent drawable,
        // so a recycled row does not keep the badge of the offer it showed before.
        switch (currentGoods.getTag()) {
            case "action":
                offerViewHolder.vPhotoTag.setImageResource(R.drawable.tag_promotion_small);
                break;
            case "popularity":
                offerViewHolder.vPhotoTag.setImageResource(R.drawable.tag_bestseller_small);
                break;
            case "novelty":
                offerViewHolder.vPhotoTag.setImageResource(R.drawable.tag_novelty_small);
                break;
            case "superprice":
                offerViewHolder.vPhotoTag.setImageResource(R.drawable.tag_superprice_small);
                break;
            case "exclusive":
                offerViewHolder.vPhotoTag.setImageResource(R.drawable.tag_exclusive_small);
                break;

            default:
                offerViewHolder.vPhotoTag.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
        }

        offerViewHolder.vTitle.setText(currentGoods.getTitle());
        offerViewHolder.vRatingView.setRatingData(currentGoods.getRating(), currentGoods.getCommentsCount());

        // The quantity passed is other offers plus one, counting this offer too. For example, 2
        // other offers gives 3, which picks the plural form for 3 and fills min price, max price
        // and 3 into the format.
        if (Utils.isSellersOffersInfoAvailable(currentGoods.getSellersOffersInfo())) {
            offerViewHolder.vSellersOffersInfo.setText(mContext.getResources().getQuantityString(
                    R.plurals.sellers_offers_info,
                    currentGoods.getSellersOffersInfo().getOtherOffersCount() + 1,
                    currentGoods.getSellersOffersInfo().getMinPrice(),
                    currentGoods.getSellersOffersInfo().getMaxPrice(),
                    currentGoods.getSellersOffersInfo().getOtherOffersCount() + 1));
            offerViewHolder.vSellersOffersInfo.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the line from the layout entirely, whereas the basket and wish icons
            // below use INVISIBLE and keep their space.
            offerViewHolder.vSellersOffersInfo.setVisibility(View.GONE);
        }

        offerViewHolder.vPriceView.bindData(currentGoods);

        // Cart and wish icons reflect the manager's state at bind time; the click handlers below
        // update them in place without rebinding.
        offerViewHolder.vBasket.setImageResource(mGoodsManager.isCartContainsOffer(currentGoods.getId())
                ? R.drawable.ic_basket_mini
                : R.drawable.ic_basket_empty_mini);
        offerViewHolder.vBasket.setVisibility(GoodsManager.isBuyAvailable(currentGoods) ? View.VISIBLE : View.INVISIBLE);

        offerViewHolder.vWish.setImageResource(mGoodsManager.isOfferInWishLists(currentGoods.getId())
                ? R.drawable.ic_wished_mini
                : R.drawable.ic_wish_mini);
        offerViewHolder.vWish.setVisibility(GoodsManager.isWishAvailable(currentGoods) ? View.VISIBLE : View.INVISIBLE);

        // The row tap sends a click event labelled by the host activity: catalog for
        // GoodsActivity, similar for GoodsSimilarsActivity and search for SearchActivity.
        // PromotionActivityNew uses its own event, and any other host sends none. Every tap then
        // opens the goods screen for this offer.
        offerViewHolder.vBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof GoodsActivity) {
                    GtmManager.getInstance().sendEventClickOnOffer(currentGoods, "catalog");
                } else if (mContext instanceof GoodsSimilarsActivity) {
                    GtmManager.getInstance().sendEventClickOnOffer(currentGoods, "similar");
                } else if (mContext instanceof SearchActivity) {
                    GtmManager.getInstance().sendEventClickOnOffer(currentGoods, "search");
                } else if (mContext instanceof PromotionActivityNew) {
                    GtmManager.getInstance().sendEventPromotionPageGoodClick(currentGoods);
                }
                App.ACTIVITY_MEDIATOR.showGoodsActivity(mContext, currentGoods);
            }
        });

        // If the offer is already in the cart, a tap only logs an event and opens the cart.
        // Otherwise the offer is added, the icon shakes, an add event is sent for the host
        // activity and the icon switches to the filled basket.
        offerViewHolder.vBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGoodsManager.isCartContainsOffer(currentGoods.getId())) {
                    if (mContext instanceof GoodsActivity) {
                        GtmManager.getInstance().sendEventProductPageAccessoryActiveCartClick();
                    } else if (mContext instanceof CatalogActivity) {
                        GtmManager.getInstance().sendEventCatalogActiveCartClick();
                    } else if (mContext instanceof SearchActivity) {
                        GtmManager.getInstance().sendEventSearchResultsActiveCartClick();
                    } else if (mContext instanceof PromotionActivityNew) {
                        GtmManager.getInstance().sendEventPromotionPageActiveCartClick(currentGoods);
                    }
                    App.ACTIVITY_MEDIATOR.showCartActivity(mContext);
                } else {
                    mGoodsManager.addGoodsToCart(currentGoods);
                    offerViewHolder.vBasket.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                    if (mContext instanceof GoodsActivity) {
                        GtmManager.getInstance().sendEventProductPageBuyAccessoryButton(currentGoods);
                    } else if (mContext instanceof CatalogActivity) {
                        GtmManager.getInstance().sendEventCatalogAddToCartClick(currentGoods);
                    } else if (mContext instanceof SearchActivity) {
                        // The position is read from the holder at click time, so it reflects any
                        // moves since binding rather than the bound position.
                        GtmManager.getInstance().sendEventSearchResultsCartClick(currentGoods, offerViewHolder.getAdapterPosition());
                    } else if (mContext instanceof PromotionActivityNew) {
                        GtmManager.getInstance().sendEventPromotionPageAddToCartClick(currentGoods);
                    }
                    offerViewHolder.vBasket.setImageResource(R.drawable.ic_basket_mini);
                }
            }
        });

        offerViewHolder.vWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offer already in a wish list opens that list instead of adding it again.
                if (mGoodsManager.isOfferInWishLists(currentGoods.getId())) {
                    App.ACTIVITY_MEDIATOR.showWishListActivity(mContext,
                            mGoodsManager.getWishListByOfferId(currentGoods.getId()));
                } else {
                    if (mContext instanceof GoodsActivity) {
                        GtmManager.getInstance().sendEventProductPageWishlistAccessoryAddClick(currentGoods);
                    } else if (mContext instanceof CatalogActivity) {
                        GtmManager.getInstance().sendEventCatalogWishlistAddClick(currentGoods);
                    } else if (mContext instanceof SearchActivity) {
                        GtmManager.getInstance().sendEventSearchResultsAddToWishlistClick(currentGoods, offerViewHolder.getAdapterPosition());
                    } else if (mContext instanceof PromotionActivityNew) {
                        GtmManager.getInstance().sendEventPromotionPageAddToWhishlistClick(currentGoods);
                    }

                    // A logged-in user picks a target from a popup that lists every wish list
                    // under its own id as the item id, plus a create-new entry with id -1.
                    if (App.DATA_MANAGER.isUserLogged()) {
                        PopupMenu popupMenu = new PopupMenu(mContext, offerViewHolder.vWish);
                        for (WishList wishList : mGoodsManager.getWishLists()) {
                            popupMenu.getMenu().add(Menu.NONE,
                                    wishList.getId(),
                                    Menu.NONE,
                                    wishList.getTitle());
                        }
                        // Item id -1 stands for creating a new wish list
                        popupMenu.getMenu().add(Menu.FIRST,
                                -1,
                                Menu.NONE,
                                mContext.getString(R.string.wishlists_create_new));

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The listener receives every choice, including -1. Only a real
                                // list id marks the icon as wished here.
                                if (mListener != null) {
                                    mListener.addOfferToWishList(item.getItemId(), currentGoods.getId());
                                }

                                if (item.getItemId() != -1) {
                                    offerViewHolder.vWish.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                                    offerViewHolder.vWish.setImageResource(R.drawable.ic_wished_mini);
                                }
                                return true;
                            }
                        });

                        popupMenu.show();
                    } else {
                        // A user who is not logged in gets no menu: the listener is called with
                        // wish-list id 0, and the icon is marked wished at once.
                        if (mListener != null) {
                            mListener.addOfferToWishList(0,
                                    currentGoods.getId());
                        }
                        offerViewHolder.vWish.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                        offerViewHolder.vWish.setImageResource(R.drawable.ic_wished_mini);
                    }
                }
            }
        });

        // The compare icon is active when the manager reports the offer as already in a
        // comparison.
        offerViewHolder.vCompare.setImageResource(mGoodsManager.isInComparison(currentGoods)
                ? R.drawable.ic_compare_active_mini
                : R.drawable.ic_compare_mini);
        offerViewHolder.vCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offer already in a comparison opens the comparison screen only when its
                // category holds at least 2 items, passing their ids in the category's order. A
                // null category or a single item shows a toast instead.
                if (mGoodsManager.isInComparison(currentGoods)) {
                    ComparisonCategory category = mGoodsManager.getCurrentGoodsComparisonCategory(currentGoods);
                    if (category != null && category.getComparisonItemCount() >= 2) {
                        ArrayList<Integer> ids = new ArrayList<>();
                        for (Goods good : category.getComparisonItem()) {
                            ids.add(good.getId());
                        }
                        App.ACTIVITY_MEDIATOR.showComparisonActivity(mContext, ids);
                    } else {
                        Toast toast = Toast.makeText(mContext, R.string.comparisons_not_enough_goods,
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else if (mGoodsManager.getCurrentGoodsComparisonCategory(currentGoods).getComparisonItemCount() < 10) {
                    mGoodsManager.addItemToComparison(currentGoods);
                    offerViewHolder.vCompare.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                    offerViewHolder.vCompare.setImageResource(R.drawable.ic_compare_active_mini);
                    // The event label is always catalog here, whatever activity hosts the list.
                    GtmManager.getInstance().sendEventCompareItemAdd(currentGoods, "catalog");
                } else {
                    Toast toast = Toast.makeText(mContext,
                            String.format(mContext.getString(R.string.comparison_over_limit_goods), 10),
                            Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
    }

    /**
     * Holders already created keep their layout, so set this before the list is first laid out or
     * before the adapter recreates its holders.
     */
    public void setOffersLayoutViewType(int offerLayoutViewType) {
        mOffersLayoutViewType = offerLayoutViewType;
    }

    /**
     * Receives the chosen wish-list id and the offer id: a list id from the popup, -1 for creating
     * a new list, or 0 when the user is not logged in.
     */
    public interface OnClickListener {
        void addOfferToWishList(int wishListId, int offerId);
    }

    /**
     * The fields are package-private so the matching binding class can assign them. Every row
     * layout must supply all ten ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_goods)
        LinearLayout vBackground;
        @BindView(R.id.iv_photo_tag)
        ImageView vPhotoTag;
        @BindView(R.id.iv_photo)
        LoadableImageView vPhoto;
        @BindView(R.id.tv_title)
        TextView vTitle;
        @BindView(R.id.rating_view)
        RatingView vRatingView;
        @BindView(R.id.tv_sellers_offers_info)
        TextView vSellersOffersInfo;
        @BindView(R.id.price_view)
        PriceView vPriceView;
        @BindView(R.id.iv_basket)
        ImageView vBasket;
        @BindView(R.id.iv_wish)
        ImageView vWish;
        @BindView(R.id.iv_compare)
        ImageView vCompare;


        public ViewHolder(View view) {
            super(view);
            // Binding in the constructor guarantees every field is set before onBindBasicItemView
            // reads them.
            ButterKnife.bind(this, view);
        }
    }
}
