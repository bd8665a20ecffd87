/*
 * Shows the user's wish list goods in a RecyclerView, one row per Goods, in one of three row
 * layouts fixed when the adapter is created. Each bind fills the row from the goods and from the
 * shared goods manager's cart and comparison state, then attaches handlers. Tapping the row opens
 * the product, the basket adds to the cart or opens it, the compare icon adds to or opens
 * comparison, and the overflow menu offers move and delete. Adding to cart, moving and deleting
 * are delegated to the OnClickListener given at construction, while the caller changes contents
 * through setItems and removeItem.
 */
package ua.com.eldera.shop.ui.wishlist;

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
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.ComparisonCategory;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.RatingView;

public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.ViewHolder> {

    /**
     * Actions the host carries out itself; the adapter only reports them along with the goods
     * concerned.
     */
    public interface OnClickListener {
        void onToCartClick(Goods goodsToBuy);
        void onDeleteClick(Goods goodsToDelete);
        void onMoveClick(Goods goodsToMove);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_wishlist_goods) LinearLayout vLayout;
        @BindView(R.id.iv_photo_tag) ImageView vPhotoTag;
        @BindView(R.id.iv_photo) LoadableImageView vPhoto;
        @BindView(R.id.tv_title) TextView vTitle;
        @BindView(R.id.rating_view) RatingView vRatingView;
        @BindView(R.id.tv_seller) TextView vSeller;
        @BindView(R.id.price_view) PriceView vPriceView;
        @BindView(R.id.iv_basket) ImageView vCart;
        @BindView(R.id.iv_menu) ImageView vMenu;
        @BindView(R.id.iv_compare) ImageView vCompare;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The adapter's own list; setItems copies into it, so later changes to the caller's list are
     * not seen here.
     */
    private List<Goods> mItems = new ArrayList<>();
    private int mViewType;

    private OnClickListener mListener;

    /**
     * Taken from the parent in onCreateViewHolder and used by the click handlers to start screens,
     * build the popup and show toasts.
     */
    private Context mContext;

    public WishListAdapter(int viewType, OnClickListener listener) {
        mViewType = viewType;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends only on mViewType; the viewType argument is not consulted, so all
        // rows share one layout.
        mContext = parent.getContext();
        View view = null;
        // 0 - list, 1 - big one, 2 - gallery
        switch (mViewType) {
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_wishlist_gallery, parent, false);
                break;
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_wishlist_list, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_wishlist_big_one, parent, false);
                break;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Goods currentOffer = mItems.get(position);
        holder.vPhoto.loadResizeImage(currentOffer.getImage());
        // Each known tag maps to a small badge; any other tag gets a transparent drawable, which
        // also clears a badge left from the goods a recycled holder showed before.
        switch (currentOffer.getTag()) {
            case "popularity":
                holder.vPhotoTag.setImageResource(R.drawable.tag_bestseller_small);
                break;
            case "superprice":
                holder.vPhotoTag.setImageResource(R.drawable.tag_superprice_small);
                break;
            case "novelty":
                holder.vPhotoTag.setImageResource(R.drawable.tag_novelty_small);
                break;
            case "action":
                holder.vPhotoTag.setImageResource(R.drawable.tag_promotion_small);
                break;
            case "exclusive":
                holder.vPhotoTag.setImageResource(R.drawable.tag_exclusive_small);
                break;
            default:
                holder.vPhotoTag.setImageDrawable(new ColorDrawable(0));
        }
        holder.vTitle.setText(currentOffer.getTitle());
        holder.vRatingView.setRatingData(currentOffer.getRating(), currentOffer.getCommentsCount());
        // Without a seller the text is set to empty rather than left alone, again because holders
        // are reused.
        holder.vSeller.setText(currentOffer.getSeller() == null ? "" : App.getInstance().getString(R.string.cart_seller, currentOffer.getSeller().getTitle()));
        holder.vPriceView.bindData(currentOffer);
        // Filled basket icon when this offer is already in the cart, empty otherwise; INVISIBLE
        // rather than GONE keeps the icon's space when the goods cannot be bought, so rows stay
        // aligned.
        holder.vCart.setImageResource(App.getInstance().getGoodsManager().isCartContainsOffer(currentOffer.getId()) ? R.drawable.ic_basket_mini : R.drawable.ic_basket_empty_mini);
        holder.vCart.setVisibility(GoodsManager.isBuyAvailable(currentOffer) ? View.VISIBLE : View.INVISIBLE);

        // Handlers are attached on every bind and capture this row's goods.
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GtmManager.getInstance().sendEventWishListClick(currentOffer);
                App.ACTIVITY_MEDIATOR.showGoodsActivity(mContext, currentOffer);
            }
        });
        holder.vCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cart state is checked again at tap time, because the icon was set at bind time.
                if (App.getInstance().getGoodsManager().isCartContainsOffer(currentOffer.getId())) {
                    App.ACTIVITY_MEDIATOR.showCartActivity(mContext);
                } else {
                    // The goods are read at the holder's current adapter position rather than the
                    // bound position, which can be out of date after removeItem shifted rows. The
                    // icon then switches to filled without waiting for the host.
                    mListener.onToCartClick(mItems.get(holder.getAdapterPosition()));
                    holder.vCart.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                    holder.vCart.setImageResource(R.drawable.ic_basket_mini);
                    GtmManager.getInstance().sendEventWishlistsBuyButtonClick(currentOffer);
                }
            }
        });

        // Active compare icon when the goods are already in comparison.
        holder.vCompare.setImageResource(App.getInstance().getGoodsManager().isInComparison(currentOffer) ? R.drawable.ic_compare_active_mini : R.drawable.ic_compare_mini);
        holder.vCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Already compared: the comparison screen opens only when the goods' comparison
                // category holds at least two items, passing all their ids; with no category or a
                // single item, a toast says there is not enough to compare.
                if (App.getInstance().getGoodsManager().isInComparison(currentOffer)) {
                    ComparisonCategory category = App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentOffer);
                    if (category != null && category.getComparisonItemCount() >= 2) {
                        ArrayList<Integer> ids = new ArrayList<>();
                        for (Goods goods : category.getComparisonItem())
                            ids.add(goods.getId());
                        App.ACTIVITY_MEDIATOR.showComparisonActivity(mContext, ids);
                    } else {
                        Toast toast = Toast.makeText(mContext, R.string.comparisons_not_enough_goods, Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else if (App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentOffer).getComparisonItemCount() < 10) {
                    App.getInstance().getGoodsManager().addItemToComparison(currentOffer);
                    GtmManager.getInstance().sendEventCompareItemAdd(currentOffer, "wishlist");
                    holder.vCompare.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.milkshake));
                    holder.vCompare.setImageResource(R.drawable.ic_compare_active_mini);
                } else {
                    Toast toast = Toast.makeText(mContext, String.format(mContext.getString(R.string.comparison_over_limit_goods), 10), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        holder.vMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built fresh on each tap; Move is offered only to a logged-in user
                // and, with order 0, sits above Delete at order 1.
                PopupMenu popupMenu = new PopupMenu(mContext, holder.vMenu);
                if (App.DATA_MANAGER.isUserLogged()) {
                    // String resource ids double as menu item ids, which is what the switch below
                    // matches on.
                    popupMenu.getMenu().add(1, R.string.wishlists_popup_move_goods, 0, mContext.getString(R.string.wishlists_popup_move_goods));
                }
                popupMenu.getMenu().add(1, R.string.wishlists_popup_delete_goods, 1, mContext.getString(R.string.wishlists_popup_delete_goods));
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.string.wishlists_popup_delete_goods:
                                // Only delete is reported to analytics; move is passed to the
                                // listener alone.
                                mListener.onDeleteClick(currentOffer);
                                GtmManager.getInstance().sendEventWishListRemoveClick(currentOffer);
                                return true;
                            case R.string.wishlists_popup_move_goods:
                                mListener.onMoveClick(currentOffer);
                                return true;
                            default:
                                return false;
                        }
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

    /**
     * Replaces the whole contents and redraws every row.
     */
    public void setItems(List<Goods> offers) {
        mItems.clear();
        mItems.addAll(offers);
        notifyDataSetChanged();
    }

    public void removeItem(Goods offer) {
        // Finds the first element equal to offer and changes nothing when none is found;
        // notifyItemRemoved lets the list animate the single removal.
        int position = mItems.indexOf(offer);
        if (position != -1) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }
    }

}
