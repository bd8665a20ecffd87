package ua.com.eldera.shop.ui.cart;

import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.view.NumberPickerView;
import ua.com.eldera.shop.ui.view.PriceView;

/**
 * Rescales the row price for the picked quantity, stores that quantity, then reports it to the
 * adapter's listener.
 */
public final class CartOfferQuantityListener implements NumberPickerView.OnSelectListener {

  final CartAdapter.CartItemViewHolder viewHolder;
  final CartAdapter adapter;
  final Offer offer;

  CartOfferQuantityListener(CartAdapter.CartItemViewHolder cartItemViewHolder, CartAdapter cartAdapter, Offer offer) {
    viewHolder = cartItemViewHolder;
    adapter = cartAdapter;
    this.offer = offer;
  }

  @Override
  public void onSelect(int i) {
    CartItem.OfferCartItem offerCartItem = (CartItem.OfferCartItem) viewHolder.getItem();
    // When the holder has no bound item, the pick is ignored entirely.
    if (offerCartItem != null) {

      PriceView priceView = CartAdapter.CartItemViewHolder.getBinding(viewHolder).priceView;
      // Unit price times the pick: a cost of 300 for quantity 2 with i = 3 gives 450.
      double oldValue = i * ((double) (offerCartItem.getPurchase().getCost().getNewValue() / offerCartItem.getPurchase().getQuantity()));
      double oldValue1 = i * ((double) (offerCartItem.getPurchase().getCost().getOldValue() / offerCartItem.getPurchase().getQuantity()));
      // Mask 4 leaves the third argument at its default value.
      PriceView.updateDefaults(priceView, oldValue, oldValue1, 0, 4, null);

      offerCartItem.setQuantity(i);

      CartAdapter.getListener(adapter).onAction(new CartAdapter.QuantityChangedEvent(offer.getId(), i));
    }
  }
}
