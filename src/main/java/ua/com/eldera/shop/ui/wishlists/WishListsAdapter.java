/*
 * Shows each wish list as a row with its title, offer count, default label, a popup menu and a
 * horizontal strip of offer images. The owner feeds two separate lists: wish lists through
 * setWishLists and the loaded offers of all lists through setWishListsOffers. At bind time each
 * row picks from the shared offers those whose id appears in its list's offer ids. Menu actions
 * that need other screens go out through OnClickListener, while adding to the cart is done here
 * through the app's goods manager. Each setter call rebinds all rows.
 */
package ua.com.eldera.shop.ui.wishlists;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public class WishListsAdapter extends RecyclerView.Adapter<WishListsAdapter.ViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder, so binding and the click handlers rely on a
     * holder having been created first.
     */
    private Context mContext;

    private OnClickListener mListener;
    private List<WishList> mWishLists;
    /**
     * Offers of all wish lists in one list, matched to rows by id. It may be filled before or
     * after the wish lists, since each setter rebinds everything.
     */
    private List<Goods> mWishListsOffers;

    public WishListsAdapter(OnClickListener listener) {
        mListener = listener;
        mWishLists = new ArrayList<>();
        mWishListsOffers = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wishlist, parent, false);

        mContext = parent.getContext();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final WishList currentWishList = mWishLists.get(position);

        // Builds this row's offers in the order of the list's offer ids: with ids [3, 9] and
        // offers loaded as 9 then 3, the result is [3, 9]. An id without a loaded offer adds
        // nothing, two offers sharing an id both appear, and an id that is not a number makes
        // Integer.valueOf throw.
        List<Goods> wishListOffers = new ArrayList<>();
        for (String offerId : currentWishList.getOffersIds()) {
            for (Goods offer : mWishListsOffers) {
                if (offer.getId() == Integer.valueOf(offerId)) {
                    wishListOffers.add(offer);
                }
            }
        }

        // set wish list offers
        holder.setWishListOffers(wishListOffers);

        // set wish list title
        holder.vTitle.setText(currentWishList.getTitle());

        // The count shown comes from the size of the offer id list, not from getTotalOffers, which
        // the menu below uses.
        holder.vTotalOffers.setText(mContext.getString(R.string.wishlists_total_offers, currentWishList.getOffersIds().size()));

        // show default label only for a default wish list with a non-zero id
        holder.vIsDefault.setVisibility(currentWishList.getIsDefault() == 1 && currentWishList.getId() != 0 ? View.VISIBLE : View.GONE);

        // menu click
        holder.vMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is rebuilt on every tap, so its items reflect the cart and the offers
                // as they are at that moment.
                PopupMenu popupMenu = new PopupMenu(mContext, holder.vMenu);

                // to basket button
                if (currentWishList.getTotalOffers() > 0) {
                    // Adds the to-basket item once, for the first id that is not in the cart and
                    // not marked unavailable; an id with no loaded offer counts as available. With
                    // ids [5, 7], 5 already in the cart and 7 buyable, the item is added while
                    // checking 7 and the loop stops.
                    for (String offerId : currentWishList.getOffersIds()) {
                        if (!App.getInstance().getGoodsManager().isCartContainsOffer(Integer.valueOf(offerId))) {
                            // show button for the first offer that is not in cart and is available for buy
                            boolean isOfferAvailableForBuy = true;
                            for (Goods offer : mWishListsOffers) {
                                if (offer.getId() == Integer.valueOf(offerId) &&
                                        !GoodsManager.isBuyAvailable(offer)) {
                                    isOfferAvailableForBuy = false;
                                }
                            }

                            if (isOfferAvailableForBuy) {
                                // Item ids are string resource ids so the click switch can match
                                // them. Order values 0, 1, 2 and 4 sort whichever items are
                                // present as to basket, move, edit, delete.
                                popupMenu.getMenu().add(Menu.FIRST, R.string.wishlists_popup_to_basket,
                                        Menu.NONE, mContext.getString(R.string.wishlists_popup_to_basket));
                                break;
                            }
                        }
                    }
                }

                // move and delete items only for wish lists with a non-zero id
                if (currentWishList.getId() != 0) {
                    if (currentWishList.getTotalOffers() > 0) {
                        popupMenu.getMenu().add(Menu.FIRST, R.string.wishlists_popup_move,
                                Menu.NONE + 1, mContext.getString(R.string.wishlists_popup_move));
                    }
                    popupMenu.getMenu().add(Menu.FIRST, R.string.wishlists_popup_delete,
                            Menu.NONE + 4, mContext.getString(R.string.wishlists_popup_delete));
                }
                popupMenu.getMenu().add(Menu.FIRST, R.string.wishlists_popup_edit,
                        Menu.NONE + 2, mContext.getString(R.string.wishlists_popup_edit));

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.string.wishlists_popup_to_basket:
                                GtmManager.getInstance().sendEventWishListsBuyAllClick();

                                // Adds a Goods holding only the id for every offer id not already
                                // in the cart; the availability check used when showing the item
                                // is not repeated here.
                                for (String offerId : currentWishList.getOffersIds()) {
                                    if (!App.getInstance().getGoodsManager().isCartContainsOffer(Integer.valueOf(offerId))) {
                                        Goods goods = new Goods();
                                        goods.setId(Integer.valueOf(offerId));
                                        App.getInstance().getGoodsManager().addGoodsToCart(goods);
                                    }
                                }

                                // Rebinds this row through its current position, which may differ
                                // from the one it was bound at.
                                notifyItemChanged(holder.getAdapterPosition());

                                return true;
                            case R.string.wishlists_popup_move:
                                GtmManager.getInstance().sendEventWishlistsMoveProductsClick();
                                mListener.onMoveWishListClick(currentWishList);
                                return true;
                            case R.string.wishlists_popup_edit:
                                GtmManager.getInstance().sendEventWishlistsEditListClick();
                                mListener.onEditWishListClick(currentWishList);
                                return true;
                            case R.string.wishlists_popup_delete:
                                GtmManager.getInstance().sendEventWishlistsRemoveListClick();
                                mListener.onDeleteWishListClick(currentWishList);
                                return true;
                        }

                        return false;
                    }
                });

                popupMenu.show();
            }
        });

        // show offers list only if the wish list has offers
        holder.vListOffers.setVisibility(currentWishList.getOffersIds() == null ||
                currentWishList.getOffersIds().size() > 0 ?
                View.VISIBLE : View.GONE);

        // layout click listener
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the list up by the holder's current position rather than the one captured
                // at bind, so a row shifted by removals still opens its own list.
                App.ACTIVITY_MEDIATOR.showWishListActivity(mContext, mWishLists.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mWishLists.size();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * don't reach the rows until this is called again.
     */
    public void setWishLists(List<WishList> wishLists) {
        mWishLists.clear();
        mWishLists.addAll(wishLists);

        notifyDataSetChanged();
    }

    public void setWishListsOffers(List<Goods> offers) {
        mWishListsOffers.clear();
        mWishListsOffers.addAll(offers);

        notifyDataSetChanged();
    }

    /**
     * Removal is by equals. If the list is not present, indexOf gives -1 and remove throws
     * IndexOutOfBoundsException.
     */
    public void removeWishList(WishList wishList) {
        int index = mWishLists.indexOf(wishList);
        mWishLists.remove(index);

        notifyItemRemoved(index);
    }

    /**
     * Each holder owns one inner image adapter, created once and reused as the row is rebound to
     * other wish lists.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_wishlist) LinearLayout vLayout;
        @BindView(R.id.tv_title) TextView vTitle;
        @BindView(R.id.tv_total_offers) TextView vTotalOffers;
        @BindView(R.id.tv_is_default) TextView vIsDefault;
        @BindView(R.id.iv_menu) ImageView vMenu;
        @BindView(R.id.rv_wishlists_offers) RecyclerView vListOffers;

        private WishListOffersAdapter mWishListOffersAdapter;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            // Lays offer images side by side in a horizontal strip inside the vertical list of
            // wish lists.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(vListOffers.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            mWishListOffersAdapter = new WishListOffersAdapter();

            vListOffers.setLayoutManager(linearLayoutManager);
            vListOffers.setAdapter(mWishListOffersAdapter);
            vListOffers.setNestedScrollingEnabled(true);
        }

        public void setWishListOffers(List<Goods> offers) {
            mWishListOffersAdapter.setItems(offers);
        }

        /**
         * Non-static so it can read the holder's itemView resources when sizing images.
         */
        private class WishListOffersAdapter extends RecyclerView.Adapter<ImageHolder> {
            List<Goods> mOffers;

            public WishListOffersAdapter() {
                mOffers = new ArrayList<>();
            }

            @Override
            public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each image is a square whose side is the orders_photo_height dimension, with
                // tiny right padding spacing the images apart.
                LoadableImageView imageView = new LoadableImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        itemView.getResources().getDimensionPixelOffset(R.dimen.orders_photo_height),
                        itemView.getResources().getDimensionPixelOffset(R.dimen.orders_photo_height)));
                imageView.setPadding(0, 0, App.getInstance().getResources()
                        .getDimensionPixelOffset(R.dimen.margin_tiny), 0);

                return new ImageHolder(imageView);
            }

            @Override
            public void onBindViewHolder(ImageHolder holder, int position) {
                ((LoadableImageView) holder.itemView).loadResizeImage(mOffers.get(position).getImage());
            }

            @Override
            public int getItemCount() {
                return mOffers.size();
            }

            /**
             * Replaces the shown offers with a copy of the given list and redraws the strip.
             */
            public void setItems(List<Goods> offers) {
                mOffers.clear();
                mOffers.addAll(offers);

                notifyDataSetChanged();
            }
        }

        private class ImageHolder extends RecyclerView.ViewHolder {
            ImageHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Implemented by the owning screen; each method receives the wish list of the row whose menu
     * was used.
     */
    public interface OnClickListener {
        void onMoveWishListClick(WishList from);
        void onEditWishListClick(WishList wishList);
        void onDeleteWishListClick(WishList wishList);
    }
}
