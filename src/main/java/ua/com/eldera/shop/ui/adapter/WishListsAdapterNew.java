/*
 * Binds a list of wish lists into RecyclerView rows, each showing a title, an offer count, a
 * default badge, a popup menu of actions and a horizontal strip of product thumbnails. setData
 * replaces the backing list, and onBindViewHolder reads it by position and asks the app's goods
 * manager for each list's goods ids, both to build the menu and to pick thumbnails. Thumbnail URLs
 * come from a map held by the adapter and keyed by goods id, filled from the API on cache misses,
 * so later binds of the same goods skip the request. Move and delete go to the OnClickListener,
 * while edit, open and add-to-cart are handled here through App singletons.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.dto.result.GetOffersInfoResult;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.utils.Callback;
import ua.com.eldera.shop.utils.Utils;

public class WishListsAdapterNew extends RecyclerView.Adapter<WishListsAdapterNew.ViewHolder> {

    /**
     * Receives the two actions the adapter does not carry out itself; each call gets the wish list
     * of the row whose menu was used.
     */
    public interface OnClickListener {
        void onMoveClick(WishList wishList);
        void onDeleteClick(WishList wishList);
    }

    /**
     * Taken from the parent in onCreateViewHolder; RecyclerView creates a holder before binding
     * it, so this is set by the time onBindViewHolder uses it for strings, resources and menus.
     */
    private Context mContext;
    private List<WishList> mWishLists;
    /**
     * Image URL per goods id, shared by all rows and filled only by the getOffersInfo callback;
     * nothing in this class removes entries, so a URL fetched once is reused for every later bind.
     */
    private Map<Integer, String> mCashedUrls;
    private OnClickListener listener;

    public WishListsAdapterNew(OnClickListener listener) {
        this.listener = listener;
        // Starts empty so getItemCount returns 0 before the first setData call.
        mWishLists = Collections.emptyList();
        mCashedUrls = new HashMap<>();
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row, so later changes to
     * that list need another setData or notify call to show.
     */
    public void setData(List<WishList> wishLists) {
        mWishLists = wishLists;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wishlist, parent, false);
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final WishList currentWishList = mWishLists.get(position);
        // Clears thumbnails left from whatever list this recycled holder showed before, so the
        // strip never shows another list's images while the new URLs are looked up or fetched.
        holder.setImagesData(new ArrayList<String>());

        holder.vTitle.setText(currentWishList.getTitle());
        holder.vTotalOffers.setText(mContext.getString(R.string.wishlists_total_offers, currentWishList.getTotalOffers()));
        // The badge needs both conditions: a list with id 0 never shows it even when marked
        // default, in line with the menu below, where id 0 gets neither move nor delete.
        holder.vIsDefault.setVisibility(currentWishList.getIsDefault() == 1 && currentWishList.getId() != 0 ? View.VISIBLE : View.GONE);

        holder.vMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is rebuilt on every tap, so its items reflect the cart and the offer
                // count at that moment, not at bind time.
                PopupMenu popupMenu = new PopupMenu(mContext, holder.vMenu);

                // Buy all is offered only when at least one of the list's goods is not yet in the
                // cart; for ids [5, 7] with only 5 in the cart, the flag ends false and the item
                // is added.
                if (currentWishList.getTotalOffers() > 0) {
                    boolean isAllGoodsInBasket = true;
                    List<Integer> goodsIds = App.getInstance().getGoodsManager().getWishListGoodsIds(currentWishList.getId());
                    for (int goodsId : goodsIds) {
                        if (!App.getInstance().getGoodsManager().isCartContainsOffer(goodsId)) {
                            isAllGoodsInBasket = false;
                        }
                    }

                    if (!isAllGoodsInBasket) {
                        // String resource ids double as menu item ids so the switch below can
                        // match them; the third argument is display order, giving buy all (0),
                        // move (1), edit (2), delete (4) from top to bottom.
                        popupMenu.getMenu().add(1, R.string.wishlists_popup_to_basket,
                                0, mContext.getString(R.string.wishlists_popup_to_basket));
                    }
                }
                // A list with id 0 can only be bought from or edited, never moved or deleted.
                if (currentWishList.getId() != 0) {
                    if (currentWishList.getTotalOffers() > 0) {
                        popupMenu.getMenu().add(1, R.string.wishlists_popup_move,
                                1, mContext.getString(R.string.wishlists_popup_move));
                    }
                    popupMenu.getMenu().add(1, R.string.wishlists_popup_delete,
                            4, mContext.getString(R.string.wishlists_popup_delete));
                }
                popupMenu.getMenu().add(1, R.string.wishlists_popup_edit,
                        2, mContext.getString(R.string.wishlists_popup_edit));

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.string.wishlists_popup_move:
                                App.getInstance().getTagManager().sendEventMoveProductsClick();
                                listener.onMoveClick(currentWishList);
                                break;
                            case R.string.wishlists_popup_to_basket:
                                App.getInstance().getTagManager().sendEventWishListsBuyAllClick();
                                // Goods ids are read again rather than reused from the menu check,
                                // so anything put in the cart since the menu opened is skipped;
                                // each missing id is added as a Goods carrying only its id.
                                List<Integer> goodsIds = App.getInstance().getGoodsManager().getWishListGoodsIds(currentWishList.getId());
                                for(Integer goodsId: goodsIds) {
                                    if (!App.getInstance().getGoodsManager().isCartContainsOffer(goodsId)) {
                                        Goods good = new Goods();
                                        good.setId(goodsId);
                                        App.getInstance().getGoodsManager().addGoodsToCart(good);
                                    }
                                }
                                // Rebinds this row, re-running onBindViewHolder for it after the
                                // cart changed.
                                notifyItemChanged(holder.getAdapterPosition());
                                break;
                            case R.string.wishlists_popup_edit:
                                App.getInstance().getTagManager().sendEventEditListClick();
                                App.ACTIVITY_MEDIATOR.showNewWishListActivity(mContext, currentWishList);
                                break;
                            case R.string.wishlists_popup_delete:
                                App.getInstance().getTagManager().sendEventRemoveListClick();
                                listener.onDeleteClick(currentWishList);
                                break;
                            default:
                                // Returning false tells PopupMenu the click was not handled here.
                                return false;
                        }
                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        List<Integer> goodsIds = App.getInstance().getGoodsManager().getWishListGoodsIds(currentWishList.getId());

        // A list with no goods hides the strip; the lookup below then finds nothing, and the strip
        // keeps the empty data set earlier.
        holder.vWishListsImages.setVisibility(goodsIds.size() > 0 ? View.VISIBLE : View.GONE);

        int imageWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.orders_photo_height);
        // Only as many thumbnails as fit across the screen are loaded: with a 1080 px screen and
        // 90 px images, maxPics is 12, so a list of 20 goods uses its first 12 ids and a list of 5
        // uses all 5.
        int maxPics = Utils.getScreenWidth() / imageWidth;
        int countPics = (goodsIds.size() > maxPics) ? maxPics : goodsIds.size();
        final List<String> urls = new ArrayList<>();
        final List<Integer> notCashedGoodsIds = new ArrayList<>();
        // Cached URLs are collected at once, and misses are gathered so that one request covers
        // all of them.
        for (Integer goodsId : goodsIds.subList(0, countPics)) {
            if (mCashedUrls.containsKey(goodsId)) {
                urls.add(mCashedUrls.get(goodsId));
            } else {
                notCashedGoodsIds.add(goodsId);
            }
        }
        if (notCashedGoodsIds.size() > 0) {
            // When any id is missing, nothing is shown until the request returns; the fetched URLs
            // are then appended after the cached ones in the order of the returned records, so
            // strip order can differ from goods id order.
            App.API_MANAGER.getOffersInfo(new Callback<GetOffersInfoResult>() {
                @Override
                public void callback(GetOffersInfoResult result) {
                    // A non-zero code or missing records leaves the strip empty for this bind and
                    // caches nothing, so the next bind asks again.
                    if (result.getCode() == 0 && result.getResult()!= null && ((BaseListResult) result.getResult()).getRecords() != null) {
                        for (Goods goods : (List<Goods>) ((BaseListResult) result.getResult()).getRecords()) {
                            urls.add(goods.getImage());
                            mCashedUrls.put(goods.getId(), goods.getImage());
                        }
                        // The holder may have been rebound to another wish list meanwhile.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < mWishLists.size()
                                && mWishLists.get(adapterPosition) == currentWishList) {
                            holder.setImagesData(urls);
                        }
                    }
                }
            }, notCashedGoodsIds);
        } else if (urls.size() > 0) {
            // Every id was cached, so the strip is filled right away without a request.
            holder.setImagesData(urls);
        }

        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.ACTIVITY_MEDIATOR.showWishListActivity(mContext, currentWishList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mWishLists.size();
    }

    /**
     * Binds the row views with ButterKnife and gives each row its own nested horizontal adapter;
     * setImagesData is how the outer adapter changes the thumbnails.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_wishlist)
        LinearLayout vLayout;
        @BindView(R.id.tv_title)
        TextView vTitle;
        @BindView(R.id.tv_total_offers)
        TextView vTotalOffers;
        @BindView(R.id.tv_is_default)
        TextView vIsDefault;
        @BindView(R.id.iv_menu)
        ImageView vMenu;
        @BindView(R.id.rv_wishlists_images)
        RecyclerView vWishListsImages;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            initImagesRecycle();
        }

        private void initImagesRecycle() {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(vWishListsImages.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            vWishListsImages.setLayoutManager(linearLayoutManager);
            ImageAdapter adapter = new ImageAdapter();
            vWishListsImages.setAdapter(adapter);
            vWishListsImages.setNestedScrollingEnabled(true);
        }

        public void setImagesData(List<String> data) {
            ImageAdapter adapter = (ImageAdapter) vWishListsImages.getAdapter();
            // The cast holds because initImagesRecycle, run from the constructor, installs an
            // ImageAdapter, and nothing in this class replaces it.
            adapter.setData(data);
        }

        private class ImageHolder extends RecyclerView.ViewHolder {
            public ImageHolder(View itemView) {
                super(itemView);
            }
        }

        private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
            /**
             * URLs shown in order, one square image per entry.
             */
            List<String> data;

            public ImageAdapter() {
                data = Collections.emptyList();
            }

            @Override
            public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LoadableImageView imageView = new LoadableImageView(parent.getContext());
                // Each image is a square of the same dimension the outer adapter divides the
                // screen width by, so the computed thumbnail count matches what fits in one row.
                imageView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                itemView.getResources().getDimensionPixelOffset(R.dimen.orders_photo_height),
                                itemView.getResources().getDimensionPixelOffset(R.dimen.orders_photo_height)));
                return new ImageHolder(imageView);
            }

            @Override
            public void onBindViewHolder(ImageHolder holder, int position) {
                ((LoadableImageView) holder.itemView).loadResizeImage(data.get(position));
            }

            @Override
            public int getItemCount() {
                return data.size();
            }

            public void setData(List<String> data) {
                // Copies the list so later additions to the caller's list, such as URLs appended
                // by the API callback, do not change what this adapter reports until setData is
                // called again.
                this.data = new ArrayList<String>(data);
                notifyDataSetChanged();
            }
        }
    }
}
