/*
 * Shows cart offers in a footer-capable recycler list. Each row shows the title, the seller, a
 * line total, an image and a quantity picker. Changing the quantity updates the goods manager and
 * the offer, then redraws the price. A popup menu sends wishlist, comparison and delete actions to
 * the listener set through setPopupMenuClickListener. Tapping a row opens the goods screen.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.CartOffer;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.NumberPickerView;

public class CartAdapterNew extends BaseRecyclerViewFooterAdapter<CartOffer> {

    /**
     * Taken from the parent at view-holder creation and later used in binding to resolve strings,
     * so binding relies on creation having run first.
     */
    private Context mContext;
    /**
     * Must be set through setPopupMenuClickListener before any popup item is chosen, because the
     * menu handler calls it with no null check.
     */
    private OnClickListener mListener;

    public CartAdapterNew(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = View.inflate(parent.getContext(), R.layout.item_cart_new, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder genericHolder, int position) {
        final ViewHolder holder = (ViewHolder) genericHolder;
        final CartOffer currentCartOffer = getItem(position);

        holder.vTitleText.setText(currentCartOffer.getGoods().getTitle());
        // When there is no seller the text is blank; otherwise the seller title goes into a
        // formatted string resource.
        holder.vSeller.setText(currentCartOffer.getGoods().getSeller() == null ? "" : mContext.getString(R.string.cart_seller, currentCartOffer.getGoods().getSeller().getTitle()));
        reloadItemPrice(holder, currentCartOffer);
        holder.vImage.loadResizeImage(currentCartOffer.getGoods().getImage());
        holder.vNumberPicker.setValue(currentCartOffer.getQuantity());
        // The listener is replaced on every bind, so a recycled holder only ever updates the offer
        // it currently shows.
        holder.vNumberPicker.setOnValueChangeListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker) {
                // The shared goods manager is updated first, then the local offer, so that
                // reloadItemPrice reads the new quantity before the tag event is sent.
                App.getInstance().getGoodsManager().setGoodsCountCart(currentCartOffer.getGoods().getId(), picker.getValue());
                currentCartOffer.setQuantity(picker.getValue());
                reloadItemPrice(holder, currentCartOffer);
                App.getInstance().getTagManager().sendEventCartChangeGoodsCount(currentCartOffer.getGoods(), picker.getValue());
            }
        });
        holder.vMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is rebuilt on each tap, so which entries appear follows the current
                // wishlist and comparison state.
                PopupMenu popupMenu = new PopupMenu(holder.itemView.getContext(), holder.vMenuButton);

                // String resource IDs double as menu item IDs, which lets the switch below match
                // them directly; the wishlist and comparison entries are added only when the goods
                // are not already there.
                if (!App.getInstance().getGoodsManager().isOfferInWishLists(currentCartOffer.getGoods().getId()))
                    popupMenu.getMenu().add(Menu.FLAG_APPEND_TO_GROUP, R.string.cart_goods_to_wishlist, Menu.NONE, mContext.getString(R.string.cart_goods_to_wishlist));
                if (!App.getInstance().getGoodsManager().isInComparison(currentCartOffer.getGoods()))
                    popupMenu.getMenu().add(Menu.FLAG_APPEND_TO_GROUP, R.string.cart_goods_to_comparison, Menu.NONE, mContext.getString(R.string.cart_goods_to_comparison));
                // The delete entry is always present.
                popupMenu.getMenu().add(Menu.FLAG_APPEND_TO_GROUP, R.string.cart_delete_goods, Menu.NONE, mContext.getString(R.string.cart_delete_goods));

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.string.cart_goods_to_wishlist:
                            {
                                mListener.onWishListClick(currentCartOffer);
                                return true;
                            }
                            case R.string.cart_goods_to_comparison:
                            {
                                mListener.onComparisonClick(currentCartOffer);
                                return true;
                            }
                            case R.string.cart_delete_goods:
                                mListener.onDeleteClick(currentCartOffer);
                                return true;
                            // Returning false for unknown IDs leaves the click unhandled.
                            default: return false;
                        }
                    }
                });

                popupMenu.show();
            }
        });
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods screen for this offer through the shared activity mediator.
                App.ACTIVITY_MEDIATOR.showGoodsActivity(holder.itemView.getContext(), currentCartOffer.getGoods());
            }
        });
    }

    /**
     * Shows quantity times unit price, grouped with French locale separators and followed by the
     * currency. For example, quantity 3 and price 1500 display as 4 500 and the currency, with a
     * locale grouping space.
     */
    private void reloadItemPrice(ViewHolder holder, CartOffer currentCartOffer) {
        holder.vPriceText.setText(String.format(Locale.FRANCE, "%,d %s", currentCartOffer.getQuantity() * currentCartOffer.getGoods().getPrice(), currentCartOffer.getGoods().getCurrency()));
    }

    public void setPopupMenuClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Each annotated field is bound to its layout view by ButterKnife in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_basket) LinearLayout vLayout;
        @BindView(R.id.iv_photo) LoadableImageView vImage;
        @BindView(R.id.tv_title) TextView vTitleText;
        @BindView(R.id.tv_seller) TextView vSeller;
        @BindView(R.id.price_view) TextView vPriceText;
        @BindView(R.id.basket_picker) NumberPickerView vNumberPicker;
        @BindView(R.id.iv_menu) View vMenuButton;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Gets the popup menu actions, each with the offer whose row was tapped.
     */
    public interface OnClickListener {
        void onWishListClick(CartOffer cartOffer);
        void onComparisonClick(CartOffer cartOffer);
        void onDeleteClick(CartOffer cartOffer);
    }
}
