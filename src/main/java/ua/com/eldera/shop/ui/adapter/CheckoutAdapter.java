/*
 * Renders checkout as a list with one card per order from CheckoutDataNew: the order's goods and
 * kits, the chosen delivery and its cost, the payment method with its filled-in extra fields, and
 * the callback, gift and comment controls. onBindViewHolder reads the order at the position, finds
 * its OrderItem by grouped order id and builds fresh inner adapters. These are
 * CheckoutGoodsAdapter for the cart items matched to the order, which nests a
 * CheckoutKitItemsAdapter per kit, and CheckoutPaymentAdditionalFieldsAdapter for the payment
 * data. Check box and dialog handlers write straight into the shared OrderItem, while delivery and
 * payment taps go to the OnClickListener. mContext is captured in onCreateViewHolder and used by
 * every bind.
 */
package ua.com.eldera.shop.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.model.dto.v1.CartItem;
import ua.com.eldera.shop.model.dto.CartKit;
import ua.com.eldera.shop.model.dto.CartOffer;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.result.GetTotalCostByDeliveryAndPaymentResult;
import ua.com.eldera.shop.model.dto.result.checkout.GetCheckoutDataResult;
import ua.com.eldera.shop.model.dto.result.checkout.GroupedRecord;
import ua.com.eldera.shop.model.dto.result.checkout.MethodDelivery;
import ua.com.eldera.shop.model.dto.AdditionalField;
import ua.com.eldera.shop.model.dto.result.checkout.Payment;
import ua.com.eldera.shop.model.dto.result.checkout.PaymentMethodType;
import ua.com.eldera.shop.model.dto.result.checkout.Pickup;
import ua.com.eldera.shop.model.dto.result.checkout.ServiceDelivery;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration;
import ua.com.eldera.shop.utils.Utils;

public class CheckoutAdapter extends RecyclerView.Adapter<CheckoutAdapter.ViewHolder> {

  /**
   * Shared checkout state: bind reads it, and the check box and comment handlers change its
   * OrderItems in place, so the owner of this object sees those choices directly.
   */
  private CheckoutDataNew mCheckoutData;

  /**
   * Set in onCreateViewHolder, so it is null until the first holder is created; every bind and the
   * nested kit-offer adapter read it.
   */
  private Context mContext;

  /**
   * Optional; while null, taps on the delivery and payment rows do nothing.
   */
  private OnClickListener mListener;

  /**
   * Keeps the given CheckoutDataNew by reference, so later changes to it appear on the next bind.
   */
  public CheckoutAdapter(CheckoutDataNew checkoutData) {
    mCheckoutData = checkoutData;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_checkout, parent, false);
    // The context comes from the parent here because the constructor receives none.
    mContext = parent.getContext();

    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // Orders are read from getOrders() by position, the same list getItemCount sizes, and each one
    // is joined to its editable OrderItem through the grouped order id.
    GetCheckoutDataResult.Order currentOrder = mCheckoutData.getOrders().get(position);
    final CheckoutDataNew.OrderItem currentOrderItem =
        mCheckoutData.getOrderItem(currentOrder.getGroupedOrderId());
    // The order-number heading is filled only when getOrder() holds more than one entry.
    if (mCheckoutData.getOrder().size() > 1) {
      holder.vGroupedOrderId.setText(
          mContext.getString(R.string.checkout_order_number, currentOrder.getGroupedOrderId()));
    }

    // The inner goods list neither takes focus nor scrolls on its own, so it grows to its content
    // inside the outer list; a new adapter is created on every bind.
    holder.vListOrderGoods.setFocusable(false);
    holder.vListOrderGoods.setLayoutManager(new LinearLayoutManager(mContext));
    holder.vListOrderGoods.setNestedScrollingEnabled(false);
    holder.vListOrderGoods.setHasFixedSize(false);
    CheckoutGoodsAdapter adapter = new CheckoutGoodsAdapter();
    holder.vListOrderGoods.setAdapter(adapter);
    // Goods come from the app-wide cart, filtered by the order. A kit cart item is added when it
    // equals a CartKit rebuilt from one of the order's kits. A plain item is added when its goods
    // id is among the order's offer ids.
    for (CartItem cartItem : App.getInstance().getGoodsManager().getCart()) {
      if (cartItem.isKit()) {
        if (currentOrder.getKits() != null) {
          for (GetCheckoutDataResult.Order.Kit kit : currentOrder.getKits()) {
            // The rebuilt kit holds only ids: the kit id, the base offer id, and each unit's id
            // and offer id. It is used only for the equals check below and is never shown.
            CartKit checkoutKit = new CartKit();
            checkoutKit.setId(kit.getId());
            Goods goods = new Goods();
            goods.setId(kit.getOfferId());
            checkoutKit.setBaseOffer(goods);
            List<CartKit.KitUnit> units = new ArrayList<>();
            for (GetCheckoutDataResult.Order.Kit.Unit unit : kit.getUnits()) {
              CartKit.KitUnit kitUnit = new CartKit.KitUnit();
              kitUnit.setKitId(kit.getId());
              // Unit ids arrive as strings and are parsed to int; a non-numeric id throws
              // NumberFormatException and aborts the bind.
              kitUnit.setId(Integer.parseInt(unit.getId()));
              Goods unitGoods = new Goods();
              unitGoods.setId(unit.getOfferId());
              kitUnit.setOffer(unitGoods);
              units.add(kitUnit);
            }
            checkoutKit.setUnits(units);
            // On a match, the cart item itself is added, with its quantity and display data, and
            // not the rebuilt kit.
            if (cartItem.equals(checkoutKit)) {
              adapter.addItem(cartItem);
            }
          }
        }
      } else {
        // The cast requires every non-kit cart item to be a CartOffer.
        if (currentOrder.getOffersIds() != null && currentOrder.getOffersIds()
            .contains(((CartOffer) cartItem).getGoods()
                .getId())) {
          adapter.addItem(cartItem);
        }
      }
    }

    // The delivery text needs both a method id and a service id. For example, method title "A" and
    // a matching service whose couriers title is "B" give "A, B".
    if (currentOrderItem.getDelivery().getMethodId() != null
        && currentOrderItem.getDelivery().getServiceId() != null) {
      for (MethodDelivery methodDelivery : mCheckoutData.getAvailableDeliveryMethods(
          currentOrderItem)) {
        // The Integer ids are compared by value through intValue(), because == between two Integer
        // objects would compare references.
        if (methodDelivery.getId() == currentOrderItem.getDelivery().getMethodId().intValue()) {
          String deliveryMethodText = methodDelivery.getTitle();

          List<ServiceDelivery> deliveryServices = mCheckoutData.getAvailableDeliveryServices(
              currentOrderItem, currentOrderItem.getDelivery().getMethodId());
          for (ServiceDelivery serviceDelivery : deliveryServices) {
            if (serviceDelivery.getId() == currentOrderItem.getDelivery()
                .getServiceId()
                .intValue()) {
              // The couriers title is preferred; when it is null or empty, the pickups title is
              // appended instead.
              String serviceTitle = TextUtils.isEmpty(serviceDelivery.getTitles().getCouriers())
                  ? serviceDelivery.getTitles().getPickups()
                  : serviceDelivery.getTitles().getCouriers();
              deliveryMethodText += ", " + serviceTitle;
            }
          }
          holder.vDeliveryMethod.setText(deliveryMethodText);
          holder.vDeliveryMethod.setTextColor(
              ContextCompat.getColor(mContext, R.color.text_grey_dark));
        }
      }
    } else {
      // A missing method or service shows the not-selected text in red.
      holder.vDeliveryMethod.setText(mContext.getString(R.string.delivery_not_selected));
      holder.vDeliveryMethod.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
    }

    // The address needs only a method id. For method id 1, it is the title of the pickup whose id
    // equals getSelfReceiptId(); for any other id, it is the toString() of the stored address.
    if (currentOrderItem.getDelivery().getMethodId() != null) {
      holder.vDeliveryAddress.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_dark));
      if (currentOrderItem.getDelivery().getMethodId() == 1) {
        List<Pickup> pickups = mCheckoutData.getAvailablePickups(currentOrderItem.getGroupedOrderId(),
            currentOrderItem.getDelivery().getServiceId());
        for (Pickup pickup : pickups) {
          // getSelfReceiptId() is unboxed through intValue(), so it must be non-null whenever the
          // method id is 1.
          if (pickup.getId() == currentOrderItem.getDelivery().getSelfReceiptId().intValue()){
            holder.vDeliveryAddress.setText(pickup.getTitle());
          }
        }
      } else {
        holder.vDeliveryAddress.setText(currentOrderItem.getDelivery().getAddress().toString());
      }
    } else {
      holder.vDeliveryAddress.setText(R.string.delivery_not_selected);
      holder.vDeliveryAddress.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
    }

    // The costs are looked up with the grouped order id as a string key, so once getCosts() is
    // non-null, that key has to be present in getGroupedOrders().
    if (mCheckoutData.getCosts() != null) {
      GetTotalCostByDeliveryAndPaymentResult.GroupedOrder.ArrayCost deliveryCost = mCheckoutData.getCosts()
          .getGroupedOrders()
          .get(String.valueOf(currentOrderItem.getGroupedOrderId()))
          .getDeliveryCost();
      // There are three cases. With no discounted cost, the server comment is shown, or the ask
      // string when that comment is empty. A raw primary value of 0 shows the free label. Any
      // other value renders the primary string as HTML.
      if (deliveryCost.getCostWithDiscount() == null) {
        holder.vDeliveryCost.setText(TextUtils.isEmpty(deliveryCost.getDeliveryWithoutCostComment())
            ? mContext.getString(R.string.delivery_ask)
            : deliveryCost.getDeliveryWithoutCostComment());
      } else if (deliveryCost.getCostWithDiscount().getPrimary().getRaw() == 0) {
        holder.vDeliveryCost.setText(R.string.checkout_free);
      } else {
        holder.vDeliveryCost.setText(Utils.fromHtml(deliveryCost.getCostWithDiscount()
            .getPrimary()
            .getString()));
      }
      holder.vDeliveryCost.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_dark));
    } else {
      holder.vDeliveryCost.setText(R.string.delivery_not_define);
      holder.vDeliveryCost.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
    }

    // The listeners capture currentOrderItem and read mListener at tap time, so a listener set
    // after binding still receives the clicks.
    holder.vDeliveryLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mListener != null) {
          mListener.onDeliveryChooserClick(currentOrderItem);
        }
      }
    });

    holder.vPaymentLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mListener != null) {
          mListener.onPaymentChooserClick(currentOrderItem);
        }
      }
    });

    // localType holds the payment title. Each grouped record whose children contain the chosen
    // payment id sets it. A record with exactly one child takes the title of the payment method
    // type whose name equals the record's real type, ignoring case. A record with several children
    // uses its own title. The last match wins, and if nothing matches, null leaves vPayment empty.
    String localType = null;
    for (GetCheckoutDataResult.Order.Data.GroupedPayment groupedPayment : currentOrder.getData()
        .getGroupedPayments()
        .values()) {
      for (GroupedRecord record : groupedPayment.getGroupedRecords().values()) {
        // getPaymentId() is turned into a string to match the map's keys, so it must be non-null.
        if (record.getChildren().containsKey(currentOrderItem.getPayment().getPaymentId().toString())) {
          if (record.getChildren().size() == 1) {
            for (PaymentMethodType type : currentOrder.getData().getPaymentMethodsTypes().values()) {
              if (type.getName().equalsIgnoreCase(record.getRealType())) {
                localType = type.getTitle();
              }
            }
          } else {
            localType = record.getTitle();
          }
        }
      }
    }

    holder.vPayment.setText(localType);

    // The additional-fields list is hidden when the OrderItem has none. Otherwise the values come
    // from the OrderItem, and the field titles and their order come from the Payment found by id.
    holder.vListPaymentAdditionalFields.setClickable(false);
    holder.vListPaymentAdditionalFields.setFocusable(false);
    holder.vListPaymentAdditionalFields.setHasFixedSize(false);
    holder.vListPaymentAdditionalFields.setNestedScrollingEnabled(false);
    holder.vListPaymentAdditionalFields.setLayoutManager(new LinearLayoutManager(mContext));
    if (currentOrderItem.getAdditionalFields() == null
        || currentOrderItem.getAdditionalFields().size() == 0) {
      holder.vListPaymentAdditionalFields.setVisibility(View.GONE);
    } else {
      holder.vListPaymentAdditionalFields.setVisibility(View.VISIBLE);
      CheckoutPaymentAdditionalFieldsAdapter checkoutPaymentAdditionalFieldsAdapter =
          new CheckoutPaymentAdditionalFieldsAdapter(currentOrderItem.getAdditionalFields());
      Payment localPayment = mCheckoutData.getPaymentById(currentOrder, currentOrderItem.getPayment()
          .getPaymentId()
          .toString());
      // If no Payment matches, the adapter keeps an empty item list and the visible list shows no
      // rows.
      if (localPayment != null) {
        checkoutPaymentAdditionalFieldsAdapter.setItems(localPayment.getAdditionalFields());
      }
      holder.vListPaymentAdditionalFields.setAdapter(checkoutPaymentAdditionalFieldsAdapter);
    }

    // The listener is attached before setChecked, so a recycled holder's old listener, bound to
    // another order's item, is replaced before the state changes. The new one rewrites the same
    // value.
    holder.vIsCallbackOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored as 1 when checked and 0 otherwise; any other stored value reads as unchecked
        // below.
        currentOrderItem.setIsCallbackOff(isChecked ? 1 : 0);
      }
    });
    holder.vIsCallbackOff.setChecked(currentOrderItem.getIsCallbackOff() == 1);

    // A tap on the whole gift row flips the stored flag, then mirrors it on the check box. That
    // setChecked fires the box's own listener, which writes the same value again. The analytics
    // event is sent only when the flip turns the gift on.
    holder.vIsGiftLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        currentOrderItem.setIsGift(currentOrderItem.getIsGift() == 1 ? 0 : 1);
        holder.vIsGift.setChecked(currentOrderItem.getIsGift() == 1);
        if (holder.vIsGift.isChecked()) {
          GtmManager.getInstance().sendEventForPresentClick(currentOrder.getGroupedOrderId());
        }
      }
    });

    // Direct taps on the box update the flag without sending the analytics event.
    holder.vIsGift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        currentOrderItem.setIsGift(isChecked ? 1 : 0);
      }
    });
    holder.vIsGift.setChecked(currentOrderItem.getIsGift() == 1);

    // The dialog edits a MaterialEditText prefilled with the current comment, with the cursor at
    // the end. Input is capped at 250 characters both by the counter and by a LengthFilter that
    // cuts longer input.
    holder.vCommentLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GtmManager.getInstance().sendEventAddCommentClick(currentOrder.getGroupedOrderId());
        final MaterialEditText et_comment = new MaterialEditText(mContext);
        et_comment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        et_comment.setHint(R.string.checkout_your_comment);
        et_comment.setText(currentOrderItem.getComment());
        et_comment.setSelection(et_comment.length());
        et_comment.setMaxCharacters(250);
        et_comment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(250) });

        // The margin dimension is truncated to whole pixels and used as the left and right spacing
        // of the dialog's content view.
        int marginInPixels = (int) mContext.getResources().getDimension(R.dimen.margin_small);
        // The positive button reads add when the comment was empty at opening and save otherwise;
        // the label is fixed when the dialog is built.
        new AlertDialog.Builder(mContext).setTitle(R.string.checkout_comment)
            .setView(et_comment, marginInPixels, 0, marginInPixels, 0)
            .setPositiveButton(et_comment.length() == 0 ? R.string.add : R.string.save,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    GtmManager.getInstance()
                        .sendEventApplyCommentClick(currentOrder.getGroupedOrderId());
                    // The saved text goes to the OrderItem looked up again by grouped order id.
                    // The card's comment views are then refreshed from currentOrderItem without
                    // rebinding the row.
                    mCheckoutData.getOrderItem(currentOrder.getGroupedOrderId())
                        .setComment(et_comment.getText().toString());
                    setComment(holder, currentOrderItem.getComment());
                    Utils.hideKeyboard(et_comment);
                    dialog.dismiss();
                  }
                })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                Utils.hideKeyboard(et_comment);
                dialog.dismiss();
              }
            })
            .create()
            .show();
      }
    });

    // Shows the comment on the initial bind; the dialog calls setComment again after each save.
    setComment(holder, currentOrderItem.getComment());
  }

  /**
   * A null or empty comment hides the heading and shows the comment prompt string in the body; any
   * other text shows the heading and the comment itself.
   */
  private void setComment(ViewHolder holder, String comment) {
    if (TextUtils.isEmpty(comment)) {
      holder.vCommentTitle.setVisibility(View.GONE);
      holder.vComment.setText(R.string.checkout_comment);
    } else {
      holder.vCommentTitle.setVisibility(View.VISIBLE);
      holder.vComment.setText(comment);
    }
  }

  /**
   * Replaces any earlier listener; passing null turns the delivery and payment taps off.
   */
  public void setOnClickListener(OnClickListener listener) {
    mListener = listener;
  }

  @Override
  public int getItemCount() {
    return mCheckoutData.getOrders().size();
  }

  /**
   * Callbacks for the two chooser rows; both receive the OrderItem of the tapped card.
   */
  public interface OnClickListener {
    void onDeliveryChooserClick(CheckoutDataNew.OrderItem orderItem);

    void onPaymentChooserClick(CheckoutDataNew.OrderItem orderItem);
  }

  /**
   * Holds the views of one order card. ButterKnife.bind fills the fields in the constructor, so
   * they are usable as soon as the holder exists.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_grouped_order_id)
    TextView vGroupedOrderId;

    @BindView(R.id.rv_order_goods)
    RecyclerView vListOrderGoods;

    @BindView(R.id.rl_delivery)
    RelativeLayout vDeliveryLayout;

    @BindView(R.id.tv_delivery_method)
    TextView vDeliveryMethod;

    @BindView(R.id.tv_delivery_address)
    TextView vDeliveryAddress;

    @BindView(R.id.tv_delivery_cost)
    TextView vDeliveryCost;

    @BindView(R.id.ll_payment)
    LinearLayout vPaymentLayout;

    @BindView(R.id.tv_payment)
    TextView vPayment;

    @BindView(R.id.ll_monthly_payment)
    LinearLayout vMonthlyPaymentLayout;

    @BindView(R.id.tv_monthly_payment)
    TextView vMonthlyPayment;

    @BindView(R.id.rv_payment_additional_fields)
    RecyclerView vListPaymentAdditionalFields;

    @BindView(R.id.cb_is_callback_off)
    AppCompatCheckBox vIsCallbackOff;

    @BindView(R.id.rl_is_gift)
    RelativeLayout vIsGiftLayout;

    @BindView(R.id.cb_is_gift)
    AppCompatCheckBox vIsGift;

    @BindView(R.id.rl_comment)
    RelativeLayout vCommentLayout;

    @BindView(R.id.tv_comments_title)
    TextView vCommentTitle;

    @BindView(R.id.tv_comment)
    TextView vComment;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Lists the goods and kits of one order card and picks a row layout for each item by isKit().
   * Items arrive only through addItem during the outer bind.
   */
  private class CheckoutGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in both create and bind.
     */
    private final int TYPE_GOODS = 0;
    private final int TYPE_KIT = 1;
    private List<CartItem> mItems = new ArrayList<>();
    /**
     * Set whenever a row holder is created and used by onBindGoodsHolder for string resources.
     */
    private Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
      // An unknown view type would return null, but getItemViewType produces only 0 and 1.
      RecyclerView.ViewHolder holder = null;
      switch (viewType) {
        case TYPE_GOODS:
          holder = onCreateGoodsHolder(parent);
          break;
        case TYPE_KIT:
          holder = onCreateKitHolder(parent);
          break;
      }
      return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
      // The holder is cast by the same view type that created it, so the type and the holder class
      // always agree.
      switch (getItemViewType(position)) {
        case TYPE_GOODS:
          onBindGoodsHolder((OrderGoodsViewHolder) holder, position);
          break;
        case TYPE_KIT:
          onBindKitHolder((OrderKitViewHolder) holder, position);
          break;
      }
    }

    OrderGoodsViewHolder onCreateGoodsHolder(final ViewGroup parent) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_checkout_goods, parent, false);
      mContext = parent.getContext();
      return new OrderGoodsViewHolder(view);
    }

    OrderKitViewHolder onCreateKitHolder(final ViewGroup parent) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_checkout_kit, parent, false);
      mContext = parent.getContext();

      return new OrderKitViewHolder(view);
    }

    /**
     * Shows the line total, which is the price times the quantity, with French grouping. For
     * example, price 1250 and quantity 3 give "3 750" followed by the currency. Coupon and
     * discount price are made INVISIBLE, which keeps their space.
     */
    void onBindGoodsHolder(final OrderGoodsViewHolder holder, final int position) {
      CartOffer currentCartOffer = (CartOffer) mItems.get(position);
      holder.vPhoto.loadResizeImage(currentCartOffer.getGoods().getImage());
      holder.vTitle.setText(currentCartOffer.getGoods().getTitle());
      // A missing seller gives an empty line instead of the seller template.
      holder.vSeller.setText(currentCartOffer.getGoods().getSeller() == null
          ? ""
          : mContext.getString(R.string.cart_seller,
              currentCartOffer.getGoods().getSeller().getTitle()));
      holder.vCount.setText(
          mContext.getString(R.string.checkout_count, currentCartOffer.getQuantity()));
      holder.vCoupon.setVisibility(View.INVISIBLE);
      holder.vDiscountPrice.setVisibility(View.INVISIBLE);
      String sum = String.format(Locale.FRANCE, "%,d %s",
          currentCartOffer.getGoods().getPrice() * currentCartOffer.getQuantity(),
          currentCartOffer.getGoods().getCurrency());
      holder.vPrice.setText(sum);
      // Both branches are set, so a recycled holder shows the divider on every row except the
      // last.
      holder.vDivider.setVisibility(position == mItems.size() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills a kit row with the count, the title, the kit total from putKitPrice, and an inner list
     * of the base offer followed by each unit's offer.
     */
    void onBindKitHolder(final OrderKitViewHolder holder, final int position) {
      CartKit kit = (CartKit) mItems.get(position);
      // The bottom divider is hidden for the last kit in the list.
      if (position == mItems.size() - 1) holder.vBottomDivider.setVisibility(View.GONE);

      holder.vCount.setText(mContext.getString(R.string.checkout_count, kit.getQuantity()));

      holder.vKitTitle.setText(kit.getNameForBlock());

      putKitPrice(kit, holder);

      List<Goods> kitGoodsList = new ArrayList<>();
      kitGoodsList.add(kit.getBaseOffer());
      for (CartKit.KitUnit units : kit.getUnits()) {
        kitGoodsList.add(units.getOffer());
      }
      CheckoutKitItemsAdapter adapter = new CheckoutKitItemsAdapter(kitGoodsList);
      holder.vCartKits.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
      SimpleDividerItemDecoration decoration =
          new SimpleDividerItemDecoration(holder.itemView.getContext());
      // The decoration is added only when none exists, so rebinding a recycled row does not stack
      // dividers; the adapter is replaced on every bind.
      if (holder.vCartKits.getItemDecorationCount() == 0) {
        holder.vCartKits.addItemDecoration(decoration);
      }
      holder.vCartKits.setAdapter(adapter);
    }

    /**
     * The price is the sum of the new cost values of the base offer and all units, times the kit
     * quantity. The discount shown is the average percent over the base offer and units, truncated
     * by integer division. For example, a base offer of 1000 at 10%, units of 500 at 20% and 300
     * at 0%, and quantity 2 give "-10%" and "3 600" with the currency. The discount text is
     * written only when getIsShowFullDiscount() is 1.
     */
    private void putKitPrice(CartKit cartKit, OrderKitViewHolder holder) {
      int price = cartKit.getBaseOffer().getCost().getNewValue();
      int quantity = cartKit.getQuantity();
      int discount = 0;
      boolean isShowFullDiscount = cartKit.getIsShowFullDiscount() == 1;
      if (isShowFullDiscount) discount += cartKit.getBaseOffer().getCost().getDiscountPercent();
      String currency = cartKit.getBaseOffer().getCurrency();
      for (CartKit.KitUnit kitUnit : cartKit.getUnits()) {
        price += kitUnit.getOffer().getCost().getNewValue();
        discount += kitUnit.getOffer().getCost().getDiscountPercent();
      }
      if (isShowFullDiscount) {
        holder.vDiscount.setText(String.format(Locale.FRANCE, "-%d%%",
            discount / ((cartKit.getUnits().size() + 1))));
      }
      holder.vPrice.setText(String.format(Locale.FRANCE, "%,d %s", price * quantity, currency));
    }

    @Override
    public int getItemCount() {
      return mItems.size();
    }

    @Override
    public int getItemViewType(final int position) {
      return mItems.get(position).isKit() ? TYPE_KIT : TYPE_GOODS;
    }

    /**
     * Appends the item and reports one insertion at the new last index.
     */
    public void addItem(CartItem cartItem) {
      mItems.add(cartItem);
      notifyItemInserted(mItems.size() - 1);
    }
  }

  /**
   * Holder for one title and value pair in the payment additional-fields list.
   */
  class OrderPaymentAdditionalFieldsHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_additional_field_title)
    TextView vAdditionalFieldTitle;

    @BindView(R.id.tv_additional_field_value)
    TextView vAdditionalFieldValue;

    OrderPaymentAdditionalFieldsHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Holder for a single-offer row, with its views bound by ButterKnife in the constructor.
   */
  class OrderGoodsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_photo)
    LoadableImageView vPhoto;

    @BindView(R.id.tv_title)
    TextView vTitle;

    @BindView(R.id.tv_seller)
    TextView vSeller;

    @BindView(R.id.tv_count)
    TextView vCount;

    @BindView(R.id.tv_coupon)
    TextView vCoupon;

    @BindView(R.id.tv_price)
    TextView vPrice;

    @BindView(R.id.tv_discount_price)
    TextView vDiscountPrice;

    @BindView(R.id.v_divider)
    View vDivider;

    OrderGoodsViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Shows each offer of one kit as a non-clickable row with photo, title, seller, current price,
   * old price and discount. As an inner class of CheckoutAdapter, it reads the outer adapter's
   * mContext.
   */
  class CheckoutKitItemsAdapter
      extends RecyclerView.Adapter<CheckoutKitItemsAdapter.ViewHolder> {

    /**
     * Base offer first, then the unit offers, as built by onBindKitHolder.
     */
    List<Goods> mKitGoods;

    CheckoutKitItemsAdapter(List<Goods> kitGoods) {
      mKitGoods = kitGoods;
    }

    @Override
    public CheckoutKitItemsAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent,
        final int viewType) {
      // The row is inflated with a null parent, so the layout params of its XML root are not
      // applied.
      return new CheckoutKitItemsAdapter.ViewHolder(
          View.inflate(parent.getContext(), R.layout.item_checkout_kit_offer, null));
    }

    @Override
    public void onBindViewHolder(CheckoutKitItemsAdapter.ViewHolder holder, final int position) {
      Goods currentGoods = mKitGoods.get(position);
      holder.vIvPhoto.loadResizeImage(currentGoods.getImage());
      holder.vTvTitle.setText(currentGoods.getTitle());
      holder.vSeller.setText(currentGoods.getSeller() == null
          ? ""
          : mContext.getString(R.string.cart_seller, currentGoods.getSeller().getTitle()));
      holder.vPriceView.setText(
          String.format(Locale.FRANCE, "%,d %s", currentGoods.getCost().getNewValue(),
              currentGoods.getCurrency()));
      // The old price appears only when getPrice() exceeds the new cost value. For example, price
      // 1200 against new value 900 shows "900" and "1 200".
      if (currentGoods.getPrice() > currentGoods.getCost().getNewValue()) {
        holder.vPriceViewOld.setText(
            String.format(Locale.FRANCE, "%,d %s", currentGoods.getPrice(),
                currentGoods.getCurrency()));
      } else {
        holder.vPriceViewOld.setText("");
      }
      // The discount label needs a non-null cost and a non-zero percent, so 15 renders as "-15%".
      // Otherwise the label is emptied and removed from the layout.
      if (currentGoods.getCost() != null && currentGoods.getCost().getDiscountPercent() != 0) {
        holder.vTvDiscount.setText(
            String.format(Locale.FRANCE, "-%s%%", currentGoods.getCost().getDiscountPercent()));
        holder.vTvDiscount.setVisibility(View.VISIBLE);
      } else {
        holder.vTvDiscount.setText("");
        holder.vTvDiscount.setVisibility(View.GONE);
      }
      // The row is made non-clickable on every bind.
      holder.vClickLayout.setClickable(false);
    }

    @Override
    public int getItemCount() {
      return mKitGoods.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.iv_photo)
      LoadableImageView vIvPhoto;

      @BindView(R.id.tv_title)
      TextView vTvTitle;

      @BindView(R.id.tv_seller)
      TextView vSeller;

      @BindView(R.id.price_view)
      TextView vPriceView;

      @BindView(R.id.price_view_old)
      TextView vPriceViewOld;

      @BindView(R.id.tv_discount_count)
      TextView vTvDiscount;

      @BindView(R.id.ll_order_item)
      LinearLayout vClickLayout;

      public ViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }
    }
  }

  /**
   * Holder for a kit row: title, nested offer list, discount, price, count and two dividers.
   */
  class OrderKitViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_kit_title)
    TextView vKitTitle;

    @BindView(R.id.rv_cart_kits)
    RecyclerView vCartKits;

    @BindView(R.id.tv_discount)
    TextView vDiscount;

    @BindView(R.id.tv_price)
    TextView vPrice;

    @BindView(R.id.v_divider)
    View vDivider;

    @BindView(R.id.tv_count)
    TextView vCount;

    @BindView(R.id.v_bottom_divider)
    View vBottomDivider;

    OrderKitViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Turns the OrderItem's raw additional-field map into display strings keyed by field name. It
   * then lists only those of the Payment's fields that have a non-empty value, in the Payment's
   * order.
   */
  private class CheckoutPaymentAdditionalFieldsAdapter
      extends RecyclerView.Adapter<OrderPaymentAdditionalFieldsHolder> {

    private List<AdditionalField> mItems = new ArrayList<>();

    /**
     * Display strings by field name, filled once in the constructor and read by both setItems and
     * bind.
     */
    private HashMap<String, String> mAdditionalFieldValues = new HashMap<>();

    /**
     * String values are kept as they are. The two date keys hold day, month and year entries,
     * joined as day-month-year before Utils.formatStringDate, so 5, 3 and 1990 become "5-3-1990".
     * passport_number joins series and number with a space. Any other non-string value is skipped
     * and so is never listed.
     */
    CheckoutPaymentAdditionalFieldsAdapter(Map<String, Object> additionalFields) {
      for (String key : additionalFields.keySet()) {
        if (additionalFields.get(key) instanceof String) {
          mAdditionalFieldValues.put(key, additionalFields.get(key).toString());
        } else if ("birthday_for_credit".equalsIgnoreCase(key)
            || "date_of_issue".equalsIgnoreCase(key)) {
          // The unchecked cast requires these entries to be HashMap instances; any other type
          // throws ClassCastException.
          HashMap<String, String> dateFieldMap = (HashMap<String, String>) additionalFields.get(key);
          mAdditionalFieldValues.put(key, Utils.formatStringDate(
              dateFieldMap.get("day") + "-" + dateFieldMap.get("month") + "-" + dateFieldMap.get(
                  "year")));
        } else if ("passport_number".equalsIgnoreCase(key)) {
          HashMap<String, String> passportMap = (HashMap<String, String>) additionalFields.get(key);
          mAdditionalFieldValues.put(key,
              passportMap.get("series") + " " + passportMap.get("number"));
        }
      }
    }

    @Override
    public OrderPaymentAdditionalFieldsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_checkout_additional_fields, parent, false);
      return new OrderPaymentAdditionalFieldsHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderPaymentAdditionalFieldsHolder holder, int position) {
      AdditionalField currentAdditionalField = mItems.get(position);
      // Each tag-like run such as "<br>" becomes a space, and then every "- " is removed. For
      // example, "Date<br>- of birth" becomes "Date - of birth" and then "Date of birth".
      String title = currentAdditionalField.getTitle()
          .replaceAll("\\<[^>]*>", " ")
          .replace("- ", "");
      holder.vAdditionalFieldTitle.setText(title);
      holder.vAdditionalFieldValue.setText(
          mAdditionalFieldValues.get(currentAdditionalField.getName()));
    }

    @Override
    public int getItemCount() {
      return mItems.size();
    }

    /**
     * Must run after the constructor has filled the value map. It only appends and sends no change
     * notice, so the outer bind calls it before attaching the adapter.
     */
    public void setItems(List<AdditionalField> additionalFields) {
      for (AdditionalField additionalField : additionalFields) {
        if (!TextUtils.isEmpty(mAdditionalFieldValues.get(additionalField.getName()))) {
          mItems.add(additionalField);
        }
      }
    }
  }
}
