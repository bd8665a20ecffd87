/*
 * Shows the details of one order: it first fills the screen from the Order passed to newInstance,
 * then, on resume, requests the full order content from the API and fills the views again. The
 * response has two parts. The order info replaces the summary, goods list, status history,
 * tracking number, delivery and payment rows. The delivery statuses are shown only when that order
 * info was valid. Two inner helpers turn lists of status records into views grouped under date
 * headers. The views are bound in onCreateView before onViewCreated first fills them, so the fill
 * methods can rely on them.
 */
package ua.com.eldera.shop.ui.fragment.orders;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FabricManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.orders.DeliveryStatuses;
import ua.com.eldera.shop.model.dto.v1.Order;
import ua.com.eldera.shop.model.dto.orders.OrderInfo;
import ua.com.eldera.shop.model.dto.orders.OrdersStatusChanged;
import ua.com.eldera.shop.model.dto.result.GetDeliveriesStatusesResult;
import ua.com.eldera.shop.model.dto.result.GetOrderContentResult;
import ua.com.eldera.shop.model.dto.result.GetOrderInfoByIdResult;
import ua.com.eldera.shop.ui.adapter.OrderAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.widget.DeliveryLastStatusHistoryView;
import ua.com.eldera.shop.ui.widget.DeliveryStatusHistoryView;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.OrderStatusHistoryView;
import ua.com.eldera.shop.utils.Callback;
import ua.com.eldera.shop.utils.Utils;

public class OrderFragment extends BaseFragmentNew {
  @BindView(R.id.tv_date)
  TextView vDate;
  @BindView(R.id.tv_order_price)
  TextView vOrderPrice;
  @BindView(R.id.tv_discount_price)
  TextView vDiscountPrice;
  @BindView(R.id.tv_status)
  TextView vOrderStatus;
  @BindView(R.id.tv_payment_method)
  TextView vPaymentMethod;
  @BindView(R.id.tv_payment_status)
  TextView vPaymentStatus;
  @BindView(R.id.tv_payment_description)
  TextView vPaymentDescription;
  @BindView(R.id.ll_last_deliveries_status)
  LinearLayout vLastDeliveriesStatus;
  @BindView(R.id.ll_order_deliveries_statuses)
  LinearLayout vOrderDeliveriesStatuses;
  @BindView(R.id.tv_delivery_method)
  TextView vDeliveryMethod;
  @BindView(R.id.tv_delivery_adress)
  TextView vDeliveryAddress;
  @BindView(R.id.ll_ttn)
  LinearLayout vTtnLayout;
  @BindView(R.id.tv_ttn_info_title)
  TextView vTtnInfoTitle;
  @BindView(R.id.tv_ttn_info)
  TextView vTtnInfo;
  @BindView(R.id.rv_orders_details)
  RecyclerView vListOrderGoods;
  @BindView(R.id.iv_history_arrow)
  ImageView vArrowImage;
  @BindView(R.id.tv_ttn)
  TextView vTtn;
  @BindView(R.id.iv_ttn_delivery_logo)
  LoadableImageView vDeliveryLogo;
  @BindView(R.id.tv_order_comment)
  TextView vComment;
  @BindView(R.id.ll_comment)
  View vCommentLayout;
  @BindView(R.id.ll_history)
  LinearLayout vHistoryLayout;
  @BindView(R.id.tv_history_toggle)
  TextView vHistoryToggle;
  @BindView(R.id.ll_history_wrapper)
  LinearLayout vHistoryWrapperLayout;
  @BindView(R.id.tv_delivery_price)
  TextView vDeliveryPrice;
  @BindView(R.id.tv_delivery_discount_price)
  TextView vDeliveryDiscountPrice;
  @BindView(R.id.iv_payment_logo)
  ImageView vPaymentLogo;
  @BindView(R.id.v_ttn_background)
  View vTtnBackground;
  @BindView(R.id.ll_pay)
  LinearLayout vPayLayout;
  @BindView(R.id.iv_pay_logo)
  ImageView vPayLogo;
  @BindView(R.id.tv_pay_expire)
  TextView vPayExpire;
  @BindView(R.id.tv_pay)
  TextView vPay;
  @BindView(R.id.ll_payment_status)
  LinearLayout vPaymentStatusLayout;

  private Order mOrder;
  private boolean mIsDataLoaded;

  /**
   * The Order is stored under its class's simple name, and onCreate reads it back with that same
   * key, so the two must stay in step; the Order must be Serializable for putSerializable to
   * accept it.
   */
  public static OrderFragment newInstance(Order order) {
    OrderFragment fragment = new OrderFragment();
    Bundle args = new Bundle();
    args.putSerializable(Order.class.getSimpleName(), order);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_order, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Assumes the fragment was built through newInstance; without those arguments getArguments()
    // returns null and this line throws.
    mOrder = (Order) getArguments().getSerializable(Order.class.getSimpleName());
    FabricManager.getInstance().logActionDescription(mOrder.getId());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The old, undiscounted price is struck through once here; setDataFromOrder only toggles its
    // visibility and text.
    vDiscountPrice.setPaintFlags(vDiscountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    // The goods list does not take part in nested scrolling, does not take focus and lets none of
    // its rows take focus, so its rows cannot grab focus.
    vListOrderGoods.setNestedScrollingEnabled(false);
    vListOrderGoods.setHasFixedSize(false);
    vListOrderGoods.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    vListOrderGoods.setFocusable(false);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    vListOrderGoods.setLayoutManager(layoutManager);
    // Shows the data already carried by the passed Order right away, before the full content
    // arrives in onResume.
    setDataFromOrder(mOrder);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The request runs on each resume until a result has been handled while resumed, so a result
    // that arrives while paused is dropped and fetched again next time.
    if (!mIsDataLoaded) {
      showLoading(R.string.loading);
      App.API_MANAGER.getOrderContent(mOrder.getId(), new Callback<GetOrderContentResult>() {
        @Override
        public void callback(GetOrderContentResult result) {
          // Views are touched only while the fragment is resumed; otherwise the result is dropped,
          // but the loading indicator is still hidden below.
          if (isResumed()) {
            boolean isOrderInfoValid = false;
            GetOrderInfoByIdResult orderInfoByIdResult = result.orderInfoByIdResult;
            // The order info counts only when the code is 0 and the first record exists; only that
            // first record is used.
            if (orderInfoByIdResult.getCode() == 0 && orderInfoByIdResult.getResult() != null && orderInfoByIdResult.getResult().getRecords() != null &&
                orderInfoByIdResult.getResult().getRecords().size() > 0 && orderInfoByIdResult.getResult().getRecords().get(0) != null) {
              OrderInfo orderInfo = orderInfoByIdResult.getResult().getRecords().get(0);
              // OrderInfo is passed to the Order overload too, so the status, payment, date and
              // price rows are refreshed from the fuller record before the OrderInfo-specific rows
              // are filled.
              setDataFromOrder(orderInfo);
              setDataFromOrderInfo(orderInfo);
              isOrderInfoValid = true;
            } else {
              Toast.makeText(getContext(), R.string.order_error_load, Toast.LENGTH_SHORT).show();
            }

            GetDeliveriesStatusesResult deliveriesStatusesResult = result.deliveriesStatusesResult;
            // Delivery statuses are shown only when the order info was shown too, so tracking
            // history never appears next to an order that failed to load.
            if (isOrderInfoValid && deliveriesStatusesResult.getCode() == 0 && deliveriesStatusesResult.getResult() != null && deliveriesStatusesResult.getResult().getRecords() != null &&
                deliveriesStatusesResult.getResult().getRecords().size() > 0 && deliveriesStatusesResult.getResult().getRecords().get(0) != null) {
              setDeliveriesStatuses(deliveriesStatusesResult.getResult().getRecords());
            }
            // The flag is set only when the result was handled while resumed. A later resume of
            // this instance therefore requests the content again if the result was discarded.
            mIsDataLoaded = true;
          }
          // Runs whether or not the fragment is resumed, so the loading indicator is never left
          // showing.
          showLoading(false);
        }
      });
    }
  }

  /**
   * Called twice per load: once with the argument Order and once with the loaded OrderInfo. The
   * whole body, including the goods adapter, runs only when the order has a status.
   */
  private void setDataFromOrder(Order order) {
    if (order.getStatus() != null) {
      vOrderStatus.setText(order.getStatus().getTitle());
      vOrderStatus.setTextColor(ContextCompat.getColor(getContext(), order.getStatus().getStatusColorResId()));

      // The payment rows are hidden first, so a second call does not keep rows from the previous
      // status. Only the matching branch shows them again.
      vPaymentStatusLayout.setVisibility(View.GONE);
      vPayLayout.setVisibility(View.GONE);
      vPaymentDescription.setVisibility(View.GONE);
      // Each branch maps a payment status name, matched without regard to case, to a label, a
      // colour and, for some names, a description or a pay button. Only "unpaid" and
      // "order_change_must_surcharge" call setPayLayout, so only they show the pay row.
      if (order.getOnlinePayment().getStatus().getName() != null) {
        vPaymentStatusLayout.setVisibility(View.VISIBLE);
        if ("payed".equalsIgnoreCase(order.getOnlinePayment().getStatus().getName())) {
          vPaymentStatus.setText(R.string.order_paid);
          vPaymentStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.order_status_green));
        } else if ("unpaid".equalsIgnoreCase(order.getOnlinePayment().getStatus().getName())) {
          vPaymentStatus.setText(R.string.order_unpaid);
          vPaymentStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.order_status_red));
          setPayLayout(order, getString(R.string.order_pay));
        } else if ("expired".equalsIgnoreCase(order.getOnlinePayment().getStatus().getName())) {
          vPaymentStatus.setText(R.string.order_expired);
          vPaymentStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.order_status_red));
          vPaymentDescription.setVisibility(View.VISIBLE);
          vPaymentDescription.setText(order.getOnlinePayment().getStatus().getTitle());
        } else if ("order_change_must_surcharge".equalsIgnoreCase(order.getOnlinePayment().getStatus().getName())) {
          // The label is formatted from the unpaid invoice amount and the currency unit of the
          // order's primary cost.
          vPaymentStatus.setText(getString(R.string.order_must_surcharge, order.getOnlinePayment().getUnpaidInvoice().getAmount(), order.getCost().getPrimary().getUnit()));
          vPaymentStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.order_status_red));
          setPayLayout(order, getString(R.string.order_pay_extra));
          vPaymentDescription.setVisibility(View.VISIBLE);
          vPaymentDescription.setText(order.getOnlinePayment().getStatus().getTitle());
        } else if ("suspended".equalsIgnoreCase(order.getOnlinePayment().getStatus().getName())) {
          vPaymentStatus.setText(R.string.order_suspended);
          vPaymentStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.order_status_purple));
          vPaymentDescription.setVisibility(View.VISIBLE);
          vPaymentDescription.setText(order.getOnlinePayment().getStatus().getTitle());
        }  else if ("order_change_return".equalsIgnoreCase(order.getOnlinePayment().getStatus().getName())) {
          vPaymentStatus.setText(R.string.order_paid);
          vPaymentStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.order_status_green));
          vPaymentDescription.setVisibility(View.VISIBLE);
          // The description joins the status title, the sum to be returned and the currency unit
          // with single spaces.
          vPaymentDescription.setText(order.getOnlinePayment().getStatus().getTitle() + " " + order.getOnlinePayment().getSumForReturn() + " " + order.getCost().getPrimary().getUnit());
        } else {
          // Any other status name shows the server's title as it stands, and no colour is set for
          // it here.
          vPaymentStatus.setText(order.getOnlinePayment().getStatus().getTitle());
        }
      }
      // Uses the pattern "d MMMM yyyy" with the device's default locale, so the month is written
      // out as a word.
      vDate.setText((new SimpleDateFormat("d MMMM yyyy")).format(order.getCreated()));
      // Hidden by default; only the branch where the full cost exceeds the discounted cost shows
      // it again.
      vDiscountPrice.setVisibility(View.INVISIBLE);

      if (order.getCost() != null && order.getCost().getPrimary() != null) {
        if (order.getCostWithDiscount() != null && order.getCostWithDiscount().getPrimary() != null) {
          // Example: cost 1000 and discounted cost 900 show 900 as the price and 1000 struck
          // through; if both are 900, only 900 is shown.
          if (order.getCost().getPrimary().getRaw() > order.getCostWithDiscount().getPrimary().getRaw()) {
            vOrderPrice.setText(Utils.fromHtml(order.getCostWithDiscount().getPrimary().getString()));
            vDiscountPrice.setText(Utils.fromHtml(order.getCost().getPrimary().getString()));
            vDiscountPrice.setVisibility(View.VISIBLE);
          } else {
            vOrderPrice.setText(Utils.fromHtml(order.getCostWithDiscount().getPrimary().getString()));
          }
        } else {
          vOrderPrice.setText(Utils.fromHtml(order.getCost().getPrimary().getString()));
        }
      } else {
        // Without a primary cost the price is cleared, even when a discounted cost exists.
        vOrderPrice.setText("");
      }

      // The adapter is replaced on each call, so the list always shows the goods of the latest
      // order passed in.
      OrderAdapter orderAdapter = new OrderAdapter(order);
      vListOrderGoods.setAdapter(orderAdapter);
    }
  }

  /**
   * Shows the pay row for an unpaid invoice. The logo and expiry come from the unpaid invoice, and
   * the expiry is written with the pattern "HH:mm d MMMM yyyy".
   */
  private void setPayLayout(final Order order, String payText) {
    vPayLayout.setVisibility(View.VISIBLE);
    Utils.loadImage(vPayLogo, order.getOnlinePayment().getUnpaidInvoice().getLogo());
    vPayExpire.setText(getString(R.string.order_payment_expire, (new SimpleDateFormat("HH:mm d MMMM yyyy")).format(order.getOnlinePayment().getUnpaidInvoice().getExpire())));
    vPay.setText(payText);
    vPay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GtmManager.getInstance().sendEventOrderDetailesPayButtonClick(order);
        // Opens online payment for a result with request code 38, so whoever handles this
        // fragment's activity result must use the same code.
        App.ACTIVITY_MEDIATOR.showOnlinePaymentForResult(OrderFragment.this, order, 38);
      }
    });
  }

  private void setDataFromOrderInfo(final OrderInfo orderInfo) {
    // Replaces the adapter set by setDataFromOrder with one built from the full order info.
    OrderAdapter orderAdapter = new OrderAdapter(orderInfo);
    vListOrderGoods.setAdapter(orderAdapter);

    // Clearing first keeps a repeated call from adding a second copy of the history.
    vHistoryWrapperLayout.removeAllViews();
    if (orderInfo.getStatusHistory() != null && !orderInfo.getStatusHistory().isEmpty()) {
      // The history views are built, grouped by day, before being added in order: a date header,
      // then the changes from that day.
      OrderHistoryStatus historyStatus = new OrderHistoryStatus(orderInfo.getStatusHistory());
      for (View v : historyStatus.getViewList()) {
        vHistoryWrapperLayout.addView(v);
      }

      vHistoryLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The toggle follows the wrapper's current visibility. Expanding turns the arrow from
          // 180 to 360 degrees, collapsing from 180 to 0. A view animation does not change the
          // view's own rotation, so setRotation keeps the arrow where the animation ends.
          switch (vHistoryWrapperLayout.getVisibility()) {
          case View.GONE:
          case View.INVISIBLE:
            Utils.expand(vHistoryWrapperLayout);
            RotateAnimation animExpand = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animExpand.setInterpolator(new LinearInterpolator());
            animExpand.setDuration(200);
            vArrowImage.startAnimation(animExpand);
            vArrowImage.setRotation(180);
            break;
          case View.VISIBLE:
            Utils.collapse(vHistoryWrapperLayout);
            RotateAnimation animCollapse = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animCollapse.setInterpolator(new LinearInterpolator());
            animCollapse.setDuration(200);
            vArrowImage.startAnimation(animCollapse);
            vArrowImage.setRotation(0);
            break;
          }
          GtmManager.getInstance().sendEventOrderDetailsHistoryClick();
        }
      });
    } else {
      // With no history the toggle text and arrow are hidden; the click listener is not set.
      vHistoryToggle.setVisibility(View.GONE);
      vArrowImage.setVisibility(View.GONE);
    }

    // The tracking number title and text appear whenever a tracking number exists, but the
    // tap-to-copy block with the logo appears only when a delivery service is also present.
    if (!TextUtils.isEmpty(orderInfo.getTtn())) {
      vTtnInfoTitle.setVisibility(View.VISIBLE);
      vTtnInfo.setText(orderInfo.getTtn());
      vTtnInfo.setVisibility(View.VISIBLE);

      if (orderInfo.getDelivery().getServiceDelivery() != null) {
        // The string resource is a format with one argument that receives the tracking number.
        vTtn.setText(String.format(getString(R.string.order_ttn_info_text), orderInfo.getTtn()));
        Order.Delivery.ServiceDelivery serviceDelivery = orderInfo.getDelivery().getServiceDelivery();
        vDeliveryLogo.loadImage(serviceDelivery.getLogoUrl());

        vTtnBackground.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the tracking number as plain text under the label "TTN", then tells the user
            // with a long toast.
            ClipData clip = ClipData.newPlainText("TTN", orderInfo.getTtn());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(getActivity(), getString(R.string.order_ttn_clipboard_toast_text), Toast.LENGTH_LONG).show();
            GtmManager.getInstance().sendEventOrderDetailesTrackDeliveryClick();
          }
        });

        vTtnLayout.setVisibility(View.VISIBLE);
      }
    }

    if (orderInfo.getDelivery() != null) {
      if (orderInfo.getDelivery().getMethod() != null && orderInfo.getDelivery().getService() != null) {
        vDeliveryMethod.setText(Utils.fromHtml(orderInfo.getDelivery().getMethod() + ", " + orderInfo.getDelivery().getService()));
      } else {
        vDeliveryMethod.setText("");
      }

      // A full street address needs both a non-empty street and a non-empty house; otherwise a
      // pickup point's title and description are used, and failing both the address is cleared.
      if (orderInfo.getDelivery().getAddress() != null && !TextUtils.isEmpty(orderInfo.getDelivery().getAddress().getStreet()) && !TextUtils.isEmpty(orderInfo.getDelivery().getAddress().getHouse())) {
        StringBuilder infoAboutAddress = new StringBuilder();
        // Parts are joined as "city, street, house", with ", flat" added only when a flat is
        // present; each string resource is a format that takes that part as its argument.
        infoAboutAddress.append(Utils.fromHtml(orderInfo.getDelivery().getAddress().getCity().getTitle() + ", "));
        infoAboutAddress.append(Utils.fromHtml(String.format(getString(R.string.order_street_prefix) + ", ", orderInfo.getDelivery().getAddress().getStreet())));
        infoAboutAddress.append(Utils.fromHtml(String.format(getString(R.string.order_house_number_prefix), orderInfo.getDelivery().getAddress().getHouse())));
        if (orderInfo.getDelivery().getAddress().getFlat() != null) {
          infoAboutAddress.append(Utils.fromHtml(String.format(", " + getString(R.string.order_flat_number_prefix), orderInfo.getDelivery().getAddress().getFlat())));
        }
        vDeliveryAddress.setText(infoAboutAddress);
      } else if (orderInfo.getDelivery().getPickpoint() != null) {
        vDeliveryAddress.setText(Utils.fromHtml(orderInfo.getDelivery().getPickpoint().getTitle() + " " + orderInfo.getDelivery().getPickpoint().getDescription()));
      } else {
        vDeliveryAddress.setText("");
      }

      // The struck-through delivery price is hidden and the price cleared first, so only the
      // branches below decide what is shown.
      vDeliveryDiscountPrice.setVisibility(View.GONE);
      vDeliveryPrice.setText("");
      if (orderInfo.getDelivery().getCostWithDiscount() != null && orderInfo.getDelivery().getCostWithDiscount().getPrimary() != null) {
        // A discounted delivery cost of exactly 0 is shown as the free label instead of a
        // formatted amount.
        if (orderInfo.getDelivery().getCostWithDiscount().getPrimary().getRaw() == 0d) {
          vDeliveryPrice.setText(R.string.checkout_free);
        } else {
          vDeliveryPrice.setText(Utils.fromHtml(orderInfo.getDelivery().getCostWithDiscount().getPrimary().getString()));
        }
        // Example: delivery cost 50 and discounted cost 0 show the free label with 50 struck
        // through; if the two are equal, nothing is struck through.
        if (orderInfo.getDelivery().getCost() != null && orderInfo.getDelivery().getCost().getPrimary().getRaw() > orderInfo.getDelivery().getCostWithDiscount().getPrimary().getRaw()) {
          vDeliveryDiscountPrice.setText(Utils.fromHtml(orderInfo.getDelivery().getCost().getPrimary().getString()));
          vDeliveryDiscountPrice.setVisibility(View.VISIBLE);
          vDeliveryDiscountPrice.setPaintFlags(vDeliveryDiscountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
      }
    }

    vPaymentMethod.setText(orderInfo.getPayment().getTitle());
    Utils.loadImage(vPaymentLogo, orderInfo.getPayment().getLogo());
    // The comment row is shown only for a non-empty comment; nothing here hides it again.
    if (!TextUtils.isEmpty(orderInfo.getComment())) {
      vCommentLayout.setVisibility(View.VISIBLE);
      vComment.setText(Utils.fromHtml(orderInfo.getComment()));
    }
  }

  /**
   * Builds the delivery tracking block. The first status goes into a summary view that, when
   * tapped, toggles the full list below. The full list holds every day with entries.
   */
  private void setDeliveriesStatuses(List<DeliveryStatuses> statuses) {
    if (statuses != null && statuses.size() > 0) {
      DeliveryHistoryStatus deliveryHistoryStatus = new DeliveryHistoryStatus(statuses);
      vLastDeliveriesStatus.setVisibility(View.VISIBLE);
      final DeliveryLastStatusHistoryView lastStatusHistoryView = deliveryHistoryStatus.getLastStatusView();
      // The summary and full list are appended to their containers, which are not cleared here.
      vLastDeliveriesStatus.addView(lastStatusHistoryView);

      lastStatusHistoryView.addOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The same visibility-based toggle as the order history. The summary view receives the
          // opposite state, GONE when the list expands and VISIBLE when it collapses.
          switch (vOrderDeliveriesStatuses.getVisibility()) {
          case View.GONE:
          case View.INVISIBLE:
            Utils.expand(vOrderDeliveriesStatuses);
            lastStatusHistoryView.setFullHistoryState(View.GONE);
            break;
          case View.VISIBLE:
            Utils.collapse(vOrderDeliveriesStatuses);
            lastStatusHistoryView.setFullHistoryState(View.VISIBLE);
            break;
          }
        }
      });

      for (View v : deliveryHistoryStatus.getViews()) {
        vOrderDeliveriesStatuses.addView(v);
      }
    }
  }

  /**
   * Groups order status changes by calendar day, keeping the order in which each day first appears
   * in the list.
   */
  private class OrderHistoryStatus {
    private List<OrdersStatusChanged> mStatusChanges;
    private List<Date> mStatusChangedDays;
    private List<View> mViewList;

    OrderHistoryStatus(List<OrdersStatusChanged> statusChanges) {
      mStatusChanges = statusChanges;
      init();
    }

    /**
     * Example: changes at 10:00 and 18:00 on one day and at 09:00 on the next give two date
     * headers, the first followed by two change views and the second by one.
     */
    private void init() {
      mStatusChangedDays = new LinkedList<>();
      mViewList = new LinkedList<>();

      for (OrdersStatusChanged statusChanged : mStatusChanges) {
        // Only the first change of each day is kept as that day's representative date, so a day's
        // header appears once.
        if (!isContainsDay(statusChanged.getChanged())) {
          mStatusChangedDays.add(statusChanged.getChanged());
        }
      }

      for (Date date : mStatusChangedDays) {
        View dateLayout = View.inflate(getActivity(), R.layout.order_status_history_date, null);
        TextView dateTextView = (TextView)dateLayout.findViewById(R.id.tv_history_date_text);
        dateTextView.setText(Utils.getDate(date));
        mViewList.add(dateLayout);

        for (OrdersStatusChanged ordersStatusChanged : mStatusChanges) {
          // Every change is scanned again for each day, so each change lands under its own day's
          // header no matter where it sits in the list.
          if (isOneDay(date, ordersStatusChanged.getChanged())) {
            OrderStatusHistoryView statusHistoryView = new OrderStatusHistoryView(getActivity());
            statusHistoryView.bindStatusChanged(ordersStatusChanged);
            mViewList.add(statusHistoryView);
          }
        }
      }
    }

    List<View> getViewList() {
      return mViewList;
    }

    /**
     * Checks whether a change's day is already in the collected days. Like isOneDay, it compares
     * year and day of year in the device's default time zone, so the time of day is ignored.
     */
    private boolean isContainsDay(Date date) {
      Calendar calendar1 = Calendar.getInstance();
      Calendar calendar2 = Calendar.getInstance();
      calendar1.setTime(date);

      for (Date statusChangedDay : mStatusChangedDays) {
        calendar2.setTime(statusChangedDay);
        if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)) {
          return true;
        }
      }

      return false;
    }

    private boolean isOneDay(Date date1, Date date2) {
      Calendar calendar1 = Calendar.getInstance();
      Calendar calendar2 = Calendar.getInstance();
      calendar1.setTime(date1);
      calendar2.setTime(date2);

      return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }
  }

  /**
   * Builds the delivery tracking views. It takes each record's ready-made day text and child
   * entries, and assumes the list is non-empty because the summary uses its first element.
   */
  private class DeliveryHistoryStatus {
    private DeliveryLastStatusHistoryView mLastStatusView;
    private List<DeliveryStatuses> mStatusesList;
    private List<View> mViews;

    DeliveryHistoryStatus(List<DeliveryStatuses> statusesList) {
      mStatusesList = statusesList;
      generateLastStatusView();
      generateViews();
    }

    private void generateLastStatusView() {
      DeliveryLastStatusHistoryView lastStatusHistoryView = new DeliveryLastStatusHistoryView(getContext());
      // The first record feeds the summary view; the caller has already checked that it is not
      // null.
      lastStatusHistoryView.bindData(mStatusesList.get(0));
      mLastStatusView =  lastStatusHistoryView;
    }

    private void generateViews() {
      mViews = new ArrayList<>();
      for (DeliveryStatuses status : mStatusesList) {
        // Records with no child entries are skipped, so no date header appears without entries
        // under it.
        if (status.children.size() > 0) {
          View view = View.inflate(getActivity(), R.layout.order_status_history_date, null);
          TextView date = (TextView) view.findViewById(R.id.tv_history_date_text);
          date.setText(status.day);
          mViews.add(view);

          for (DeliveryStatuses.Children children : status.children) {
            DeliveryStatusHistoryView h = new DeliveryStatusHistoryView(getContext());
            h.showStatus(children);
            mViews.add(h);
          }
        }
      }
    }

    DeliveryLastStatusHistoryView getLastStatusView() {
      return mLastStatusView;
    }

    List<View> getViews() {
      return mViews;
    }
  }
}
