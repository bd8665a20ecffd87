/*
 * Lists a product and the offers other sellers have for it in a RecyclerView, one row per offer
 * with seller logo, title, price, and cart, wish-list and comparison buttons. Each row reads and
 * changes cart, wish-list and comparison state through the shared GoodsManager, and opens other
 * screens through App.ACTIVITY_MEDIATOR. Adding an offer to a wish list is passed back to the
 * owner through OnClickListener rather than done here. The click handlers use the context captured
 * in onCreateViewHolder, which RecyclerView always calls before binding a row.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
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
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.ComparisonCategory;
import ua.com.eldera.shop.model.dto.ExtendedGoods;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;

public class GoodsOtherSellersAdapter extends RecyclerView.Adapter<GoodsOtherSellersAdapter.ViewHolder> {
    /**
     * Position 0 holds the main product and the following positions hold its other-seller offers
     * in the order given; addItem appends more at the end.
     */
    private final List<Goods> mItems = new ArrayList<>();
    private OnClickListener mListener;
    /**
     * Taken from the parent on every onCreateViewHolder and used by all row click handlers for
     * screens, animations, toasts and strings.
     */
    private Context mContext;
    private GoodsManager mGoodsManager;

    /**
     * getOtherSellersOffers must not return null, because ArrayList.addAll throws on a null
     * collection.
     */
    public GoodsOtherSellersAdapter(ExtendedGoods extendedGoods, OnClickListener listener) {
        mItems.add(extendedGoods);
        mItems.addAll(extendedGoods.getOtherSellersOffers());
        mListener = listener;
        mGoodsManager = App.getInstance().getGoodsManager();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_other_sellers_goods, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // currentGoods is final so that the listeners below act on the offer that was bound to
        // this row when it was clicked.
        final Goods currentGoods = mItems.get(holder.getAdapterPosition());
        holder.vTitle.setText(currentGoods.getTitle());
        holder.vSellerLogo.loadResizeImage(currentGoods.getSeller().getLogo());
        holder.vPriceView.bindData(currentGoods);
        holder.vBasket.setImageResource(mGoodsManager.isCartContainsOffer(currentGoods.getId()) ?
                R.drawable.ic_basket_mini : R.drawable.ic_basket_empty_mini);
        // INVISIBLE keeps the button's space in the row, so hiding it does not shift the other
        // icons.
        holder.vBasket.setVisibility(GoodsManager.isBuyAvailable(currentGoods)
                ? View.VISIBLE : View.INVISIBLE);
        holder.vWish.setImageResource(mGoodsManager.isOfferInWishLists(currentGoods.getId()) ?
                R.drawable.ic_wished_mini : R.drawable.ic_wish_mini);
        holder.vWish.setVisibility(!GoodsManager.isWishAvailable(currentGoods) ? View.INVISIBLE
                : View.VISIBLE);

        holder.vBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an offer already in the cart opens the cart instead of adding it again.
                // After an add, the icon switches to the filled one at once, without waiting for a
                // rebind.
                if (mGoodsManager.isCartContainsOffer(currentGoods.getId())) {
                    App.ACTIVITY_MEDIATOR.showCartActivity(mContext);
                } else {
                    mGoodsManager.addGoodsToCart(currentGoods);
                    holder.vBasket.startAnimation(AnimationUtils.loadAnimation(mContext,
                            R.anim.milkshake));
                    holder.vBasket.setImageResource(R.drawable.ic_basket_mini);
                }
            }
        });

        holder.vWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three paths: an offer already in a wish list opens that list, a
                // logged-in user picks a list from a popup, and otherwise the owner is asked to
                // add with list id 0.
                if (mGoodsManager.isOfferInWishLists(currentGoods.getId())) {
                    App.ACTIVITY_MEDIATOR.showWishListActivity(mContext,
                            mGoodsManager.getWishListByOfferId(currentGoods.getId()));
                } else if (App.DATA_MANAGER.isUserLogged()) {
                    PopupMenu popupMenu = new PopupMenu(mContext, holder.vWish);
                    for (WishList wishList : mGoodsManager.getWishLists()) {
                        // Each menu item id is the wish list id, so the chosen item's id can be
                        // passed straight to the listener.
                        popupMenu.getMenu().add(0, wishList.getId(), 0, wishList.getTitle());
                    }
                    // The create-new entry sits in its own group 1 with id -1, which sets it apart
                    // from real list ids when it is chosen.
                    popupMenu.getMenu().add(1, -1, 0, mContext.getString(R.string.wishlists_create_new));
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (mListener != null) {
                                mListener.addOfferToWishList(item.getItemId(), currentGoods.getId());
                            }
                            // The icon turns to wished only for an existing list; for the
                            // create-new entry (-1) it stays unchanged.
                            if (item.getItemId() != -1) {
                                holder.vWish.startAnimation(AnimationUtils.loadAnimation(mContext,
                                        R.anim.milkshake));
                                holder.vWish.setImageResource(R.drawable.ic_wished_mini);
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                } else {
                    // With no logged-in user, list id 0 is sent and the icon is marked wished
                    // right away, whether or not a listener is set.
                    if (mListener != null) {
                        mListener.addOfferToWishList(0, currentGoods.getId());
                    }
                    holder.vWish.startAnimation(AnimationUtils.loadAnimation(mContext,
                            R.anim.milkshake));
                    holder.vWish.setImageResource(R.drawable.ic_wished_mini);
                }
            }
        });

        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.ACTIVITY_MEDIATOR.showGoodsActivity(mContext, currentGoods);
                // The click event is tagged "otherSellers" to mark that the offer was opened from
                // this list.
                GtmManager.getInstance()
                        .sendEventClickOnOffer(currentGoods, "otherSellers");
            }
        });

        holder.compare.setImageResource(App.getInstance().getGoodsManager().isInComparison(currentGoods)
                ? R.drawable.ic_compare_active_mini : R.drawable.ic_compare_mini);

        holder.compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the offer is already compared, the comparison screen opens only when its
                // category holds at least 2 items; with 1 item a toast is shown instead.
                if (App.getInstance().getGoodsManager().isInComparison(currentGoods)) {
                    ComparisonCategory category = App.getInstance().getGoodsManager()
                            .getCurrentGoodsComparisonCategory(currentGoods);
                    if (category != null && category.getComparisonItemCount() >= 2) {
                        ArrayList<Integer> ids = new ArrayList<Integer>();
                        // Inside this loop the name currentGoods refers to each comparison item,
                        // not to the offer bound to the row.
                        for (Goods currentGoods : category.getComparisonItem()) {
                            ids.add(currentGoods.getId());
                        }
                        App.ACTIVITY_MEDIATOR.showComparisonActivity(mContext, ids);
                    } else {
                        Toast toast = Toast.makeText(mContext,
                                R.string.comparisons_not_enough_goods, Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    // An offer is added only while its category holds fewer than 10 items. For
                    // example, 9 items lets it be added, making 10, while 10 items shows a toast
                    // with the limit put into the message.
                    int limit = 10;
                    if (App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(currentGoods)
                            .getComparisonItemCount() < limit) {
                        App.getInstance().getGoodsManager().addItemToComparison(currentGoods);
                        holder.compare.startAnimation(AnimationUtils.loadAnimation(mContext,
                                R.anim.milkshake));
                        holder.compare.setImageResource(R.drawable.ic_compare_active_mini);
                    } else {
                        Toast toast = Toast.makeText(mContext,
                                String.format(mContext.getString(R.string.comparison_over_limit_goods),
                                        limit), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * An inner (non-static) class, so each holder is tied to an instance of this adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_layout) View vLayout;
        @BindView(R.id.iv_seller_logo) LoadableImageView vSellerLogo;
        @BindView(R.id.tv_title) TextView vTitle;
        @BindView(R.id.price_view) PriceView vPriceView;
        @BindView(R.id.iv_basket) ImageView vBasket;
        @BindView(R.id.iv_wish) ImageView vWish;
        @BindView(R.id.iv_compare) ImageView compare;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from the inflated row; the fields are null before this
            // call.
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * wishListId is a chosen list's id, -1 for the create-new menu entry, or 0 when no user is
     * logged in.
     */
    public interface OnClickListener {
        void addOfferToWishList(int wishListId, int offerId);
    }

    /**
     * Goods already present, as judged by equals, are skipped. A new item goes at the end and only
     * that slot is notified; for example, with 3 items the insert is reported at index 3.
     */
    public void addItem(Goods goods) {
        if (!mItems.contains(goods)) {
            mItems.add(goods);
            notifyItemInserted(mItems.size() - 1);
        }
    }
}
