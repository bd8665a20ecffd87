/*
 * A RecyclerView adapter that shows wishlist goods in one of three item layouts, chosen when the
 * adapter is built. Binding fills each row from a Goods object and reads cart and comparison state
 * from the app's GoodsManager to pick the basket and compare icons. Row clicks open the goods,
 * basket or comparison screens, or add the item to the cart or to comparison. Move and delete
 * choices from a popup menu go to the host through OnClickListener. The host edits the list
 * through addItem, removeItem and clear, and each of these tells the RecyclerView about the
 * change.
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
import ua.com.eldera.shop.ui.widget.PriceViewNew;
import ua.com.eldera.shop.ui.widget.RatingView;

public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.ViewHolder> {
    /******************** Data ********************/
    // Member variables
    private List<Goods> mDataSet = new ArrayList<>();
    /**
     * Gets move, delete and basket-add events; it is called without a null check, so the
     * constructor needs a non-null listener.
     */
    private OnClickListener mListener;
    /**
     * Fixed for the adapter's lifetime; getItemViewType is not overridden, so every holder uses
     * the same layout.
     */
    private int mGoodsLayoutViewType;

    /******************** Support ********************/
    private Context mContext;
    /**
     * Cart checks and cart adds go through this cached GoodsManager, while the comparison handlers
     * fetch it again from App each time.
     */
    private GoodsManager mGoodsManager;

    /******************** Constructor ********************/
    public WishListAdapter(int goodsLayoutViewType, OnClickListener listener) {
        mGoodsManager = App.getInstance().getGoodsManager();
        mListener = listener;
        mGoodsLayoutViewType = goodsLayoutViewType;
    }

    /******************** ViewHolder ********************/
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent on each holder creation; the click handlers later use it for
        // toasts, animations and screen navigation.
        mContext = parent.getContext();
        View view = null;
        // 0 - list, 1 - big one, 2 - gallery
        switch (mGoodsLayoutViewType) {
            case 0:
                // attachToRoot is false because the RecyclerView attaches item views itself.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_wishlist_list, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_wishlist_big_one, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_wishlist_gallery, parent, false);
                break;
        }

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Final so the anonymous listeners below can capture it; every bind replaces the
        // listeners, so a recycled holder always acts on the goods now shown.
        final Goods currentWishlistGoods = mDataSet.get(position);

        // set data
        holder.vPhoto.loadResizeImage(currentWishlistGoods.getImage());

        // Each known tag string maps to a small badge drawable.
        switch (currentWishlistGoods.getTag()) {
            case "action":
                holder.vPhotoTag.setImageResource(R.drawable.tag_promotion_small);
                break;
            case "popularity":
                holder.vPhotoTag.setImageResource(R.drawable.tag_bestseller_small);
                break;
            case "novelty":
                holder.vPhotoTag.setImageResource(R.drawable.tag_novelty_small);
                break;
            case "superprice":
                holder.vPhotoTag.setImageResource(R.drawable.tag_superprice_small);
                break;
            case "exclusive":
                holder.vPhotoTag.setImageResource(R.drawable.tag_exclusive_small);
                break;
            default:
                // A transparent drawable for unknown tags also clears a badge left over from the
                // row this holder showed before.
                holder.vPhotoTag.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;
        }

        holder.vTitle.setText(currentWishlistGoods.getTitle());
        holder.vRatingView.setRatingData(currentWishlistGoods.getRating(), currentWishlistGoods.getCommentsCount());
        // With no seller the line is empty; otherwise the seller title is put into the cart_seller
        // format string.
        holder.vSeller.setText(currentWishlistGoods.getSeller() == null ? ""
                : App.getInstance().getString(R.string.cart_seller, currentWishlistGoods.getSeller().getTitle()));
        holder.vPriceView.bindData(currentWishlistGoods);
        // The filled basket icon marks an offer whose id is already in the cart.
        holder.vBasket.setImageResource(mGoodsManager.isCartContainsOffer(currentWishlistGoods.getId())
                ? R.drawable.ic_basket_mini : R.drawable.ic_basket_empty_mini);
        // INVISIBLE, not GONE, so the row layout keeps its spacing when buying is unavailable.
        holder.vBasket.setVisibility(GoodsManager.isBuyAvailable(currentWishlistGoods) ? View.VISIBLE : View.INVISIBLE);

        // listeners
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().getTagManager().sendEventWishListClick(currentWishlistGoods);
                App.ACTIVITY_MEDIATOR.showGoodsActivity(mContext, currentWishlistGoods);
            }
        });


        holder.vBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An item already in the cart opens the basket instead of being added again.
                if (mGoodsManager.isCartContainsOffer(currentWishlistGoods.getId())) {
                    App.ACTIVITY_MEDIATOR.showBasketActivity(mContext);
                } else {
                    holder.vBasket.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                    mGoodsManager.addGoodsToCart(currentWishlistGoods);

                    // The icon is set straight away, so the row does not have to be rebound after
                    // the add.
                    holder.vBasket.setImageResource(R.drawable.ic_basket_mini);
                    mListener.onToBasketClick();
                    Toast.makeText(mContext, R.string.add_goods_to_cart, Toast.LENGTH_SHORT).show();
                    App.getInstance().getTagManager().sendEventBuyButtonClick(currentWishlistGoods);
                }
            }
        });

        // The compare icon shows whether this goods item is already in comparison.
        holder.vCompare.setImageResource(App.getInstance().getGoodsManager().isInComparison(currentWishlistGoods)
                ? R.drawable.ic_compare_active_mini : R.drawable.ic_compare_mini);

        holder.vCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (App.getInstance().getGoodsManager().isInComparison(currentWishlistGoods)) {
                    ComparisonCategory category = App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentWishlistGoods);

                    // The comparison screen is opened only when the category has at least two
                    // goods; their ids are collected and passed to it.
                    if (category != null && category.getComparisonItemCount() >= 2) {
                        ArrayList<Integer> categoryId = new ArrayList<>();
                        for (Goods g : category.getComparisonItem()) {
                            categoryId.add(g.getId());
                        }

                        App.ACTIVITY_MEDIATOR.showComparisonActivity(mContext, categoryId);
                    } else {
                        Toast toast = Toast.makeText(mContext, R.string.comparisons_not_enough_goods, Toast.LENGTH_LONG);

                        toast.show();
                    }
                } else {
                    // Adding is capped at 10 goods per category: with 9 the item is added and the
                    // count becomes 10; with 10 the limit toast is shown instead.
                    int goodsInCategory = App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentWishlistGoods).getComparisonItemCount();
                    if (goodsInCategory < 10) {
                        App.getInstance().getGoodsManager().addItemToComparison(currentWishlistGoods);
                        App.getInstance().getTagManager().sendEventCompareItemAdd(currentWishlistGoods, "wishlist");
                        holder.vCompare.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                        holder.vCompare.setImageResource(R.drawable.ic_compare_active_mini);
                    } else {
                        // The limit message is formatted with the same cap of 10.
                        Toast toast = Toast.makeText(mContext, String.format(mContext.getString(R.string.comparison_over_limit_goods), 10), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });


        holder.vMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(mContext, holder.vMenu);
                // Only logged-in users get the move option.
                if (App.DATA_MANAGER.isUserLogged())
                    popupMenu.getMenu().add(1, R.string.wishlists_popup_move_goods,
                            0, mContext.getString(R.string.wishlists_popup_move_goods));

                // Menu item ids reuse string resource ids, so the click switch below can match on
                // them; order 0 and 1 puts move above delete.
                popupMenu.getMenu().add(1, R.string.wishlists_popup_delete_goods,
                        1 /* Order after move button */, mContext.getString(R.string.wishlists_popup_delete_goods));



                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.string.wishlists_popup_move_goods:
                                mListener.onMoveClick(currentWishlistGoods);
                                return true;
                            case R.string.wishlists_popup_delete_goods:
                                mListener.onDeleteClick(currentWishlistGoods);
                                return true;
                        }
                        // Returning false for any other item leaves it to the menu's default
                        // handling.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is simply the size of the backing list.
        return mDataSet.size();
    }

    /**
     * ButterKnife binds these fields by view id, so each of the three item layouts must contain
     * every id listed here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Member variables
        @BindView(R.id.ll_wishlist_goods) LinearLayout vLayout;
        @BindView(R.id.iv_photo_tag) ImageView vPhotoTag;
        @BindView(R.id.iv_photo) LoadableImageView vPhoto;
        @BindView(R.id.tv_title) TextView vTitle;
        @BindView(R.id.rating_view) RatingView vRatingView;
        @BindView(R.id.tv_seller) TextView vSeller;
        @BindView(R.id.price_view) PriceViewNew vPriceView;
        @BindView(R.id.iv_basket) ImageView vBasket;
        @BindView(R.id.iv_menu) ImageView vMenu;
        @BindView(R.id.iv_compare) ImageView vCompare;

        public ViewHolder(View view) {
            super(view);

            // Binding happens once per holder; onBindViewHolder only changes contents and
            // listeners.
            ButterKnife.bind(this, view);
        }
    }

    /******************** Methods ********************/
    // Callbacks
    public interface OnClickListener {
        void onMoveClick(Goods goods);
        void onDeleteClick(Goods goods);
        void onToBasketClick();
    }

    // Interface
    public void addItem(Goods goods) {
        // The duplicate check uses Goods.equals. A new item is appended, and its index, size minus
        // one, is reported as inserted.
        if (!mDataSet.contains(goods)) {
            mDataSet.add(goods);
            notifyItemInserted(mDataSet.size() - 1);
        }
    }

    public void removeItem(int goodsId) {
        for (int i = 0; i < mDataSet.size(); i++) {
            // Items are matched by id, not by equality, and each removal reports the index it was
            // taken from.
            if (mDataSet.get(i).getId() == goodsId) {
                mDataSet.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public List<Goods> getItems() {
        // Returns the live backing list, so changes made through it skip the adapter's notify
        // calls.
        return mDataSet;
    }

    public void clear() {
        mDataSet.clear();
        // The whole list changes at once, so a full data-set change is reported instead of
        // per-item removals.
        notifyDataSetChanged();
    }
}
