/*
 * Shows the cart as one RecyclerView list that mixes single offers and kits, and chooses each
 * row's layout from the item's isKit flag. The list changes only through resetItems, addItem and
 * removeItem, and each of these posts the matching change notice. In an offer row, changing the
 * quantity saves it through the app's goods manager and redraws the row price. Its popup menu
 * passes wishlist, comparison and delete picks to the OnClickListener. In a kit row, a nested
 * CartKitItemsAdapter lists the kit's goods, and its delete pick removes the kit through the goods
 * manager and from this list. The offer menu uses mListener with no null check, so
 * setPopupMenuClickListener must be called before any offer menu item is picked.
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
import java.util.List;
import java.util.Locale;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.v1.CartItem;
import ua.com.eldera.shop.model.dto.CartKit;
import ua.com.eldera.shop.model.dto.CartOffer;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.NumberPickerView;
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration;
import ua.com.eldera.shop.utils.Utils;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType. onCreateViewHolder and onBindViewHolder switch on
     * them to choose the layout and the bind method.
     */
    private final int TYPE_OFFER = 0;
    private final int TYPE_KIT = 1;

    /**
     * Holds both offers and kits. Each entry's isKit flag decides whether the bind methods cast it
     * to CartKit or to CartOffer.
     */
    private List<CartItem> mCartOffers;
    /**
     * Taken from the first row that gets bound and then reused for string lookups in every row and
     * menu.
     */
    private Context mContext;
    private OnClickListener mListener;

    public CartAdapter() {
        super();
        mCartOffers = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null for any viewType other than the two constants, but getItemViewType
        // only ever returns those two.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_OFFER:
                holder = new OfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_offer, parent, false));
                break;
            case TYPE_KIT:
                holder = new KitViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_kit, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_OFFER:
                onBindOffer(holder, position);
                break;
            case TYPE_KIT:
                onBindKit(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mCartOffers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // isKit must be true exactly for CartKit entries, because onBindKit and onBindOffer cast
        // the item by this result.
        return mCartOffers.get(position).isKit() ? TYPE_KIT : TYPE_OFFER;
    }

    public void resetItems() {
        // Replaces the whole list with a new empty one, then does a full refresh, since every
        // position is gone.
        mCartOffers = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addItem(CartItem cartItem) {
        mCartOffers.add(cartItem);
        // Items are always appended, so the new position is the last index: with three items
        // already present, it is inserted at 3.
        notifyItemInserted(mCartOffers.size() - 1);
    }

    public void removeItem(CartItem cartItem) {
        // indexOf matches with equals and removes only the first match. An item that is not in the
        // list changes nothing and sends no notice.
        int index = mCartOffers.indexOf(cartItem);
        if (index != -1) {
            mCartOffers.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void setPopupMenuClickListener(OnClickListener popupMenuClickListener) {
        mListener = popupMenuClickListener;
    }

    private void onBindOffer(RecyclerView.ViewHolder genericHolder, int position) {
        if (mContext == null) mContext = genericHolder.itemView.getContext();
        final OfferViewHolder holder = (OfferViewHolder) genericHolder;
        final CartOffer offer = (CartOffer)mCartOffers.get(position);

        holder.vTitleText.setText(offer.getGoods().getTitle());
        // The seller line is left empty when the goods has no seller. Otherwise the seller title
        // is placed into the cart_seller string.
        holder.vSeller.setText(offer.getGoods().getSeller() == null ? "" : mContext.getString(R.string.cart_seller, offer.getGoods().getSeller().getTitle()));
        reloadOfferPrice(holder, offer);
        holder.vImage.loadResizeImage(offer.getGoods().getImage());
        holder.vNumberPicker.setValue(offer.getQuantity());
        // The listener is replaced on every bind, so a recycled picker updates the offer now bound
        // rather than the offer it showed before.
        holder.vNumberPicker.setOnValueChangeListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker) {
                // The new quantity is saved through the goods manager before the price is redrawn.
                // An analytics event with the new count is then sent.
                offer.setQuantity(picker.getValue());
                App.getInstance().getGoodsManager().setGoodsCountCart(offer);
                reloadOfferPrice(holder, offer);
                GtmManager.getInstance().sendEventCartChangeGoodsCount(offer.getGoods(), picker.getValue());
            }
        });

        holder.vMenuButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(holder.itemView.getContext(), holder.vMenuButton);
                // The wishlist and comparison entries appear only when the goods is not already
                // there, while delete is always offered. Each entry uses its string resource id as
                // the menu item id, and the click switch below matches on those ids.
                if (!App.getInstance().getGoodsManager().isOfferInWishLists(offer.getGoods().getId())) {
                    popupMenu.getMenu()
                            .add(1, R.string.cart_goods_to_wishlist, 0, mContext.getString(R.string.cart_goods_to_wishlist));
                }
                if (!App.getInstance().getGoodsManager().isInComparison(offer.getGoods())) {
                    popupMenu.getMenu()
                            .add(1, R.string.cart_goods_to_comparison, 0, mContext.getString(R.string.cart_goods_to_comparison));
                }
                popupMenu.getMenu()
                        .add(1, R.string.cart_delete_goods, 0, mContext.getString(R.string.cart_delete_goods));
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean handled = true;
                        switch (item.getItemId()) {
                            case R.string.cart_delete_goods:
                                // For offers, deleting is left entirely to the listener; this
                                // adapter does not remove the row itself here.
                                mListener.onDeleteClick(offer);
                                break;
                            case R.string.cart_goods_to_wishlist:
                                mListener.onWishListClick(offer);
                                break;
                            case R.string.cart_goods_to_comparison:
                                mListener.onComparisonClick(offer);
                                break;
                            default:
                                // Only an unknown item id is reported as not handled.
                                handled = false;
                                break;
                        }
                        return handled;
                    }
                });
                popupMenu.show();
            }
        });
        holder.vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row opens the goods screen and sends a click event tagged "Cart".
                App.ACTIVITY_MEDIATOR.showGoodsActivity(holder.itemView.getContext(), offer.getGoods());
                GtmManager.getInstance().sendEventClickOnOffer(offer.getGoods(), "Cart");
            }
        });
    }

    private void onBindKit(RecyclerView.ViewHolder genericHolder, int position) {
        if (mContext == null) mContext = genericHolder.itemView.getContext();
        final KitViewHolder holder = (KitViewHolder) genericHolder;
        final CartKit kit = (CartKit) mCartOffers.get(position);

        holder.vKitTitle.setText(kit.getNameForBlock());
        reloadKitPrice(holder, kit);
        holder.vBasketPicker.setValue(kit.getQuantity());
        holder.vBasketPicker.setOnValueChangeListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker) {
                kit.setQuantity(picker.getValue());
                App.getInstance().getGoodsManager().setKitCount(kit);
                reloadKitPrice(holder, kit);
            }
        });

        // The nested list puts the base offer first and then each unit's offer in order. A kit
        // with two units therefore shows three goods.
        List<Goods> kitGoodsList = new ArrayList<>();
        kitGoodsList.add(kit.getBaseOffer());
        for (CartKit.KitUnit units : kit.getUnits()) {
            kitGoodsList.add(units.getOffer());
        }
        // A new inner adapter and layout manager are created on every bind, so a recycled row
        // always shows the kit now bound.
        CartKitItemsAdapter adapter = new CartKitItemsAdapter(kitGoodsList);
        holder.vCartKits.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
        SimpleDividerItemDecoration decoration = new SimpleDividerItemDecoration(holder.itemView.getContext());
        int dividerPadding = holder.vCartKits.getResources().getDimensionPixelOffset(R.dimen.margin_tiny);
        decoration.setLeftPadding(dividerPadding);
        decoration.setRightPadding(dividerPadding);
        // Recycled rows keep their decorations, so the divider is added only once. Without this
        // check, each rebind would stack one more divider.
        if (holder.vCartKits.getItemDecorationCount() == 0) {
            holder.vCartKits.addItemDecoration(decoration);
        }
        holder.vCartKits.setAdapter(adapter);

        holder.vIvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(holder.itemView.getContext(), holder.vIvMenu);
                popupMenu.getMenu()
                        .add(1, R.string.cart_delete_goods, 0, mContext.getString(R.string.cart_delete_goods));
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean handled = false;
                        switch (item.getItemId()) {
                            case R.string.cart_delete_goods:
                                // The kit is removed from the goods manager first and then from
                                // this list. removeItem sends the removal notice that drops the
                                // row.
                                App.getInstance().getGoodsManager().removeKitFromCart(kit);
                                removeItem(kit);
                                handled = true;
                                break;
                        }
                        return handled;
                    }
                });
                popupMenu.show();
            }
        });
    }

    private void reloadOfferPrice(OfferViewHolder holder, CartOffer offer) {
        // The row total is quantity times the goods price, written with French-style digit
        // grouping: 3 × 1250 gives 3750, shown as "3 750" followed by the currency.
        holder.vPriceText.setText(String.format(Locale.FRANCE, "%,d %s", (offer.getQuantity() * offer.getGoods().getPrice()), offer.getGoods().getCurrency()));
    }

    /**
     * The price adds the new value of the base offer and of each unit, then multiplies by the
     * quantity. The discount shown is the average of the discount percents of the base and of
     * every unit, using integer division by the unit count plus one.
     */
    private void reloadKitPrice(KitViewHolder holder, CartKit cartKit) {
        int price = cartKit.getBaseOffer().getCost().getNewValue();
        int quantity = cartKit.getQuantity();
        boolean isShowFullDiscount = cartKit.getIsShowFullDiscount() == 1;
        int discount = 0;

        // The base discount is counted only when the full-discount flag equals 1. Unit discounts
        // are summed either way but are shown only in that case.
        if (isShowFullDiscount) discount += cartKit.getBaseOffer().getCost().getDiscountPercent();
        String currency = cartKit.getBaseOffer().getCurrency();

        for (CartKit.KitUnit kitUnit : cartKit.getUnits()) {
            price += kitUnit.getOffer().getCost().getNewValue();
            discount += kitUnit.getOffer().getCost().getDiscountPercent();
        }
        // For example, base 10%, units 20% and 30% give 60 / 3, shown as "-20%". When the flag is
        // off, the label is cleared instead.
        if (isShowFullDiscount)
            holder.vTvDiscount.setText("-" + (discount / (cartKit.getUnits().size() + 1))
                    + "%");
        else
            holder.vTvDiscount.setText("");

        // For example, base 1000 plus units 500 and 300 is 1800, and a quantity of 2 shows 3600.
        holder.vTvPrice.setText(String.format(Locale.FRANCE, "%,d %s", price * quantity, currency));
    }

    /**
     * Receives the picks from the offer row popup. Kit deletion is handled inside the adapter and
     * never goes through this interface.
     */
    public interface OnClickListener {
        void onDeleteClick(CartOffer offer);

        void onWishListClick(CartOffer offer);

        void onComparisonClick(CartOffer offer);
    }

    /**
     * Fields are package-visible so the matching binding class can assign and clear them.
     */
    public static class OfferViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_basket)
        LinearLayout vLayout;
        @BindView(R.id.iv_photo)
        LoadableImageView vImage;
        @BindView(R.id.tv_title)
        TextView vTitleText;
        @BindView(R.id.tv_seller)
        TextView vSeller;
        @BindView(R.id.price_view)
        TextView vPriceText;
        @BindView(R.id.basket_picker)
        NumberPickerView vNumberPicker;

        @BindView(R.id.iv_menu)
        View vMenuButton;

        public OfferViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from the inflated offer layout. It throws if a required
            // view is missing.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class KitViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_kit_title)
        TextView vKitTitle;
        @BindView(R.id.iv_menu)
        ImageView vIvMenu;
        @BindView(R.id.rv_cart_kits)
        RecyclerView vCartKits;
        @BindView(R.id.basket_picker)
        NumberPickerView vBasketPicker;
        @BindView(R.id.tv_discount)
        TextView vTvDiscount;
        @BindView(R.id.tv_price)
        TextView vTvPrice;

        public KitViewHolder(View itemView) {
            super(itemView);
            // Binds the kit layout's own iv_menu and basket_picker, which use the same ids as the
            // offer layout but live in a separate inflated row.
            ButterKnife.bind(this, itemView);
        }
    }
}
