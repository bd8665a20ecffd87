/*
 * Shows a customer's recently viewed goods in a RecyclerView, one row per item. The owner calls
 * setOffersLayoutViewType to pick one of three row layouts and setData to supply the goods.
 * onBindViewHolder fills each row and wires buttons for the cart, the wish list, comparison and a
 * delete menu. Cart, wish and comparison state is read from and written to the shared
 * GoodsManager, and clicks are reported as analytics events. Adding to a wish list is passed back
 * through OnClickListener.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.ComparisonCategory;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.RatingView;

public class ViewedAdapter extends RecyclerView.Adapter<ViewedAdapter.ViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder and used later by the wish and compare click
     * handlers, so it is only set once at least one holder exists.
     */
    private Context mContext;
    private int mOffersLayoutViewType;
    /**
     * The adapter's own copy of the goods; setData replaces its contents instead of keeping the
     * caller's list.
     */
    private List<Goods> mItems = new ArrayList<>();
    private GoodsManager mGoodsManager = App.getInstance().getGoodsManager();
    private OnClickListener mListener;

    public ViewedAdapter(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout comes from mOffersLayoutViewType at creation time, not from viewType, so a
        // later change reaches only holders created afterwards.
        mContext = parent.getContext();

        View view = null;
        // 0 - list, 1 - big one, 2 - gallery
        switch (mOffersLayoutViewType) {
            case 0: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_viewed_list, parent, false);
            }
            break;
            case 1: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_viewed_big_one, parent, false);
            }
            break;
            case 2: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_viewed_gallery, parent, false);
            }
            break;
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is captured here, so every click handler below acts on the goods this row
        // showed when it was bound.
        final Goods currentGoods = mItems.get(position);

        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                App.ACTIVITY_MEDIATOR.showGoodsActivity(App.getInstance().getApplicationContext(), currentGoods);
                // getAdapterPosition() is read at click time, so the event reports the row's
                // current position even after the list has shifted.
                GtmManager.getInstance().sendEventRecentHistoryGoodsClick(currentGoods, holder.getAdapterPosition());
            }
        });

        holder.vTitleText.setText(currentGoods.getTitle());
        holder.vRatingView.setRatingData(currentGoods.getRating(), currentGoods.getCommentsCount());
        // A goods item without a seller shows an empty line instead of the formatted seller text.
        holder.vSeller.setText((currentGoods.getSeller() == null) ? "" : App.getInstance().getString(R.string.cart_seller, currentGoods.getSeller().getTitle()));
        holder.vPriceText.bindData(currentGoods);
        // The icon shows the cart state at bind time; the click handler below updates it when it
        // adds the item.
        holder.vBasket.setImageResource(App.getInstance().getGoodsManager().isCartContainsOffer(currentGoods.getId()) ? R.drawable.ic_basket_mini : R.drawable.ic_basket_empty_mini);
        // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned whether or not
        // buying is allowed.
        holder.vBasket.setVisibility(GoodsManager.isBuyAvailable(currentGoods) ? View.VISIBLE : View.INVISIBLE);
        holder.vBasket.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap on an item already in the cart opens the cart and adds nothing; the
                // analytics event is sent in both cases.
                if (App.getInstance().getGoodsManager().isCartContainsOffer(currentGoods.getId())) {
                    App.ACTIVITY_MEDIATOR.showCartActivity(holder.itemView.getContext());
                } else {
                    App.getInstance().getGoodsManager().addGoodsToCart(currentGoods);
                    holder.vBasket.startAnimation(AnimationUtils.loadAnimation(holder.vBasket.getContext(), R.anim.milkshake));
                    holder.vBasket.setImageResource(R.drawable.ic_basket_mini);
                    Toast.makeText(holder.itemView.getContext(), R.string.add_goods_to_cart, Toast.LENGTH_SHORT).show();
                }
                GtmManager.getInstance().sendEventRecentHistoryBuyButtonClick(currentGoods, holder.getAdapterPosition());
            }
        });
        holder.vWish.setImageResource(App.getInstance().getGoodsManager().isOfferInWishLists(currentGoods.getId()) ? R.drawable.ic_wished_mini : R.drawable.ic_wish_mini);
        holder.vWish.setVisibility(GoodsManager.isWishAvailable(currentGoods) ? View.VISIBLE : View.INVISIBLE);
        holder.vWish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Three cases: the item is already in a list, so that list opens; the user is
                // logged in, so they pick a list; otherwise the listener gets list id 0 and the
                // icon switches at once.
                if (mGoodsManager.isOfferInWishLists(currentGoods.getId())) {
                    App.ACTIVITY_MEDIATOR.showWishListActivity(mContext, mGoodsManager.getWishListByOfferId(currentGoods.getId()));
                } else if (App.DATA_MANAGER.isUserLogged()) {
                    PopupMenu popupMenu = new PopupMenu(mContext, holder.vWish);
                    for (WishList wishList : mGoodsManager.getWishLists()) {
                        // Each menu item id is the wish list's own id, so the chosen id can go
                        // straight to the listener.
                        popupMenu.getMenu().add(0, wishList.getId(), 0, wishList.getTitle());
                    }
                    // Item id -1 stands for "create a new wish list"
                    popupMenu.getMenu().add(1, -1, 0, mContext.getString(R.string.wishlists_create_new));
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            if (mListener != null) {
                                // The listener gets the chosen id as it is, including -1 for the
                                // create-new entry.
                                mListener.addOfferToWishList(item.getItemId(), currentGoods.getId());

                            }

                            // For -1 the icon stays unfilled, because the item has not yet been
                            // added to any list.
                            if (item.getItemId() != -1) {
                                holder.vWish.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                                holder.vWish.setImageResource(R.drawable.ic_wished_mini);
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                } else {
                    if (mListener != null) {
                        mListener.addOfferToWishList(0, currentGoods.getId());
                    }

                    holder.vWish.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                    holder.vWish.setImageResource(R.drawable.ic_wished_mini);
                }
                GtmManager.getInstance().sendEventRecentHistoryAddWishlistButtonClick(currentGoods, holder.getAdapterPosition());
            }
        });
        holder.vCompare.setImageResource(App.getInstance().getGoodsManager().isInComparison(currentGoods) ? R.drawable.ic_compare_active_mini : R.drawable.ic_compare_mini);
        holder.vCompare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (App.getInstance().getGoodsManager().isInComparison(currentGoods)) {
                    ComparisonCategory category = App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentGoods);
                    // The comparison screen opens only when the category has at least two goods,
                    // for example two or more; with one, the user gets a hint instead.
                    if (category != null && category.getComparisonItemCount() >= 2) {
                        ArrayList<Integer> ids = new ArrayList<Integer>();
                        // Collects the ids of every goods item in the category, not only this one,
                        // for the comparison screen.
                        for (Goods goods : category.getComparisonItem()) {
                            ids.add(goods.getId());
                        }
                        App.ACTIVITY_MEDIATOR.showComparisonActivity(mContext, ids);
                    } else {
                        Toast toast = Toast.makeText(mContext, R.string.comparisons_not_enough_goods, Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else if (App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentGoods).getComparisonItemCount() < 10) {
                    // A comparison category holds at most 10 goods
                    App.getInstance().getGoodsManager().addItemToComparison(currentGoods);
                    // Only here, after the add, does the icon switch to active. For example, a
                    // category with 9 goods accepts this one and reaches 10, while a category with
                    // 10 goes to the over-limit toast below.
                    holder.vCompare.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                    holder.vCompare.setImageResource(R.drawable.ic_compare_active_mini);
                } else {
                    // The limit 10 is put into the message so it matches the check above.
                    Toast toast = Toast.makeText(mContext, String.format(mContext.getString(R.string.comparison_over_limit_goods), 10), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        holder.vMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(holder.itemView.getContext(), holder.vMenu);
                // The string resource id also serves as the menu item id, so the switch below can
                // match it directly.
                popupMenu.getMenu().add(1, R.string.viewed_popup_delete_item, 0, R.string.viewed_popup_delete_item);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.string.viewed_popup_delete_item:
                                // Only the GoodsManager record changes; mItems is untouched, so
                                // the row stays until setData brings a new list.
                                App.getInstance().getGoodsManager().removeFromViewedGoods(currentGoods);
                                GtmManager.getInstance().sendEventRecentHistoryDeleteButtonClick(currentGoods, holder.getAdapterPosition());
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popupMenu.show();
            }
        });

        // Tags are matched as exact lowercase strings; any other value gets the default.
        switch (currentGoods.getTag()) {
            case "action":
                holder.vTagImage.setImageResource(R.drawable.tag_promotion_small);
                break;
            case "popularity":
                holder.vTagImage.setImageResource(R.drawable.tag_bestseller_small);
                break;
            case "novelty":
                holder.vTagImage.setImageResource(R.drawable.tag_novelty_small);
                break;
            case "superprice":
                holder.vTagImage.setImageResource(R.drawable.tag_superprice_small);
                break;
            default:
                // A recycled row may still show the previous item's tag, so unknown tags clear it
                // with a transparent drawable.
                holder.vTagImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The image loads last, after all text and button states are set.
        holder.vImage.loadResizeImage(currentGoods.getImage());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Read only in onCreateViewHolder; 0 is list, 1 is big one, 2 is gallery, and other values
     * inflate no layout.
     */
    public void setOffersLayoutViewType(int offerLayoutViewType) {
        this.mOffersLayoutViewType = offerLayoutViewType;
    }

    /**
     * Replaces all items and redraws every row; an empty list leaves the adapter empty.
     */
    public void setData(LinkedList<Goods> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner to carry out wish-list additions.
     */
    public interface OnClickListener {
        /**
         * listId is a wish list id, -1 to create a new list, or 0 when the user is not logged in;
         * offerId is the goods id.
         */
        void addOfferToWishList(int listId, int offerId);
    }

    /**
     * Fields are package-private, so the generated ViewedAdapter$ViewHolder_ViewBinding can assign
     * them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_viewed)
        ViewGroup vLayout;
        @BindView(R.id.iv_photo)
        LoadableImageView vImage;
        @BindView(R.id.iv_photo_tag)
        ImageView vTagImage;
        @BindView(R.id.tv_title)
        TextView vTitleText;
        @BindView(R.id.rating_view)
        RatingView vRatingView;
        @BindView(R.id.tv_seller)
        TextView vSeller;
        @BindView(R.id.price_view)
        PriceView vPriceText;
        @BindView(R.id.iv_menu)
        ImageView vMenu;
        @BindView(R.id.iv_basket)
        ImageView vBasket;
        @BindView(R.id.iv_wish)
        ImageView vWish;
        @BindView(R.id.iv_compare)
        ImageView vCompare;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife finds the generated binding for this class and fills every annotated
            // field from itemView; it throws if a required view is missing.
            ButterKnife.bind(this, itemView);
        }
    }
}
