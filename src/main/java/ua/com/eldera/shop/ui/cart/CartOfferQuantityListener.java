/*
 * Handles a quantity pick on a cart row. It recomputes the row's new and old prices from the
 * purchase's per-unit cost and redraws them in the row's PriceView. It then stores the picked
 * quantity on the item and reports a QuantityChangedEvent carrying the offer id to the adapter's
 * listener. The holder, adapter and offer are fixed at construction and read on each pick.
 */
package ua.com.eldera.shop.ui.cart;

import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.ui.view.NumberPickerView;
import ua.com.eldera.shop.ui.view.PriceView;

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
  public void onSelect(int quantity) {
    // The cast requires the row to hold an OfferCartItem; a row of any other item type throws
    // ClassCastException here.
    CartItem.OfferCartItem offerCartItem = (CartItem.OfferCartItem) viewHolder.getItem();
    // A row with no bound item is skipped: no price is redrawn, no quantity is stored and no event
    // is sent.
    if (offerCartItem != null) {

      PriceView priceView = CartAdapter.CartItemViewHolder.getBinding(viewHolder).priceView;
      // Unit price times the pick: a cost of 300 for quantity 2 picked as 3 gives 450.
      double price = quantity * ((double) (offerCartItem.getPurchase().getCost().getNewValue() / offerCartItem.getPurchase().getQuantity()));
      // Same per-unit scaling applied to the pre-discount value, so both prices follow the picked
      // quantity.
      double oldPrice = quantity * ((double) (offerCartItem.getPurchase().getCost().getOldValue() / offerCartItem.getPurchase().getQuantity()));
      // Mask 4 leaves the third argument at its default value.
      PriceView.updateDefaults(priceView, price, oldPrice, 0, 4, null);

      offerCartItem.setQuantity(quantity);

      // The listener receives the new quantity only after the row shows it.
      CartAdapter.getListener(adapter).onAction(new CartAdapter.QuantityChangedEvent(offer.getId(), quantity));
    }
  }
}
