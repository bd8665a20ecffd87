/*
 * Runs the checkout screen for an order split into grouped orders. It takes a serialized
 * CheckoutDataNew from the fragment arguments and shows its groups and certificates in two lists.
 * The user picks delivery and payment for each group on separate screens whose results come back
 * through onActivityResult. Costs are fetched from the API and arrive as an event. CheckoutDataNew
 * is the one shared state: chooser screens get it with the current grouped order id set, and their
 * results are written back into that group. Costs are requested only once every group has a
 * delivery method and service. Confirming validates the data and sends the order; on success the
 * ordered goods are removed from the cart and the activity closes.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.model.dto.CartKit;
import ua.com.eldera.shop.model.dto.CartOffer;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.checkout.GetTotalCostByDeliveryAndPayment;
import ua.com.eldera.shop.model.dto.checkout.GoodsForPay;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.dto.result.GetTotalCostByDeliveryAndPaymentResult;
import ua.com.eldera.shop.model.eventbus.AddOrderMCEvent;
import ua.com.eldera.shop.model.eventbus.GetTotalCostByDeliveryAndPaymentEvent;
import ua.com.eldera.shop.ui.adapter.CertificatesAdapter;
import ua.com.eldera.shop.ui.adapter.CheckoutAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.FourSignsFormatTextWatcher;
import ua.com.eldera.shop.utils.Utils;

public class CheckoutFragmentNew extends BaseFragmentNew {

    /**
     * Request codes that tell the delivery and payment chooser results apart in onActivityResult.
     */
    private static final int REQUEST_CODE_DELIVERY = 27;
    private static final int REQUEST_CODE_PAYMENT = 28;
    /**
     * Maximum number of characters the coupon field accepts, applied as an InputFilter in
     * onCouponClick.
     */
    private static final int COUPON_LENGTH = 19;
    @BindView(R.id.rv_checkout) RecyclerView vRecyclerView;
    @BindView(R.id.rv_certificates) RecyclerView vCertificateList;
    @BindView(R.id.tv_cost) TextView vCost;
    @BindView(R.id.tv_delivery_cost) TextView vDeliveryCost;
    @BindView(R.id.tv_amount) TextView vAmount;
    @BindView(R.id.tv_coupon_title) TextView vCouponTitle;
    @BindView(R.id.tv_coupon) TextView vCoupon;
    @BindView(R.id.tv_coupon_description) TextView vCouponDescription;
    @BindView(R.id.tv_add_certificate) TextView vAddCertificate;
    @BindView(R.id.tv_vac) TextView vVac;
    @BindView(R.id.tv_checkout_sum_to_pay) TextView vCheckoutSumToPayTitle;
    @BindView(R.id.ll_vac) LinearLayout vVacLayout;
    @BindView(R.id.scroll_view) NestedScrollView vScrollView;

    /**
     * Shared mutable checkout state, passed to both adapters and to the chooser screens; each
     * change to it is followed by an adapter refresh or setTotal.
     */
    private CheckoutDataNew mCheckoutData;
    private CheckoutAdapter mCheckoutAdapter;
    private CertificatesAdapter mCertificatesAdapter;

    /**
     * Stores the data under its simple class name as key; onCreate reads it back with the same
     * key, so both must stay in step.
     */
    public static CheckoutFragmentNew newInstance(CheckoutDataNew checkoutData) {
        CheckoutFragmentNew fragment = new CheckoutFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CheckoutDataNew.class.getSimpleName(),checkoutData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCheckoutData = (CheckoutDataNew)getArguments().getSerializable(CheckoutDataNew.class.getSimpleName());
        mCheckoutAdapter = new CheckoutAdapter(mCheckoutData);
        // The certificates adapter shares the list from mCheckoutData, so adding to that list in
        // onAddCertificateClick shows up after notifyDataSetChanged.
        mCertificatesAdapter = new CertificatesAdapter(mCheckoutData.getCertificates());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_checkout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lists have nested scrolling turned off, so the outer NestedScrollView scrolls the
        // whole screen as one.
        vRecyclerView.setFocusable(false);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        vRecyclerView.setNestedScrollingEnabled(false);
        vRecyclerView.setAdapter(mCheckoutAdapter);
        mCheckoutAdapter.setOnClickListener(new CheckoutAdapter.OnClickListener() {
            @Override
            public void onDeliveryChooserClick(CheckoutDataNew.OrderItem orderItem) {
                // A null method id means no delivery was chosen yet, so the analytics event is
                // "add address"; otherwise it is "edit delivery" for this group.
                if (orderItem.getDelivery().getMethodId() == null) {
                    GtmManager.getInstance().sendEventAddAddressClick();
                } else {
                    GtmManager.getInstance().sendEventEditDeliveryClick(orderItem.getGroupedOrderId());
                }

                // The current grouped order id must be set before launching, because
                // onActivityResult writes the result into getCurrentGroupedOrder().
                mCheckoutData.setCurrentGroupedOrderId(orderItem.getGroupedOrderId());
                App.ACTIVITY_MEDIATOR.showDeliveryChooserForResult(CheckoutFragmentNew.this, mCheckoutData, REQUEST_CODE_DELIVERY);
            }

            @Override
            public void onPaymentChooserClick(CheckoutDataNew.OrderItem orderItem) {
                // Payment can be chosen only after both delivery method and service are set;
                // otherwise a toast asks for delivery first.
                if(orderItem.getDelivery().getMethodId() != null && orderItem.getDelivery().getServiceId() != null) {
                    GtmManager.getInstance().sendEventEditPaymentClick();
                    mCheckoutData.setCurrentGroupedOrderId(orderItem.getGroupedOrderId());
                    App.ACTIVITY_MEDIATOR.showPaymentChooserForResult(CheckoutFragmentNew.this, mCheckoutData, REQUEST_CODE_PAYMENT);
                }else {
                    Toast.makeText(getContext(),R.string.checkout_not_set_delivery,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // open the delivery chooser for an order that has no delivery set yet
        CheckoutDataNew.OrderItem noDeliveryOrderItem = null;
        // The loop keeps the last incomplete group in map order, so only one chooser opens here.
        // Any other incomplete groups must be opened by the user from the list.
        for (CheckoutDataNew.OrderItem orderItem : mCheckoutData.getOrder().values()) {
            if (orderItem.getDelivery().getMethodId() == null || orderItem.getDelivery().getServiceId() == null) {
                noDeliveryOrderItem = orderItem;
            }
        }
        // If every group already has a delivery, costs are fetched right away.
        if (noDeliveryOrderItem == null) {
            getTotalCostByDeliveryAndPayment();
        } else {
            GtmManager.getInstance().sendEventAddAddressClick();
            mCheckoutData.setCurrentGroupedOrderId(noDeliveryOrderItem.getGroupedOrderId());
            App.ACTIVITY_MEDIATOR.showDeliveryChooserForResult(this, mCheckoutData, REQUEST_CODE_DELIVERY);
        }


        vCertificateList.setFocusable(false);
        vCertificateList.setLayoutManager(new LinearLayoutManager(getActivity()));
        vCertificateList.setNestedScrollingEnabled(false);
        vCertificateList.setAdapter(mCertificatesAdapter);
        // The adapter calls back when the certificates change, so the add button's text and
        // visibility stay in step with the list.
        mCertificatesAdapter.setListener(new CertificatesAdapter.OnChangeCertificatesListener() {
            @Override
            public void refreshAddCertificateButton() {
                setAddCertificate();
            }
        });
    }

    @Override
    public void onResume() {
        // Coupon, certificate button and totals are redrawn from mCheckoutData each time the
        // screen returns, for example from a chooser.
        super.onResume();
        setCoupon();
        setAddCertificate();
        setTotal();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored; on RESULT_OK the data intent is expected to hold the
        // serialized extra.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DELIVERY:
                    CheckoutDataNew.OrderItem.Delivery delivery = (CheckoutDataNew.OrderItem.Delivery) data.getSerializableExtra(CheckoutDataNew.OrderItem.Delivery.class.getSimpleName());
                    // Only a change of delivery service clears the costs and forces a new cost
                    // request.
                    if (!delivery.getServiceId().equals(mCheckoutData.getCurrentGroupedOrder().getDelivery().getServiceId())) {
                        mCheckoutData.getCurrentGroupedOrder().setDelivery(delivery);
                        mCheckoutData.setCosts(null);
                        getTotalCostByDeliveryAndPayment();

                    } else {

                        // Same service: a request is made only when costs are still missing, for
                        // example when they were never loaded.
                        if(mCheckoutData.getCosts() == null) {
                            mCheckoutData.getCurrentGroupedOrder().setDelivery(delivery);
                            getTotalCostByDeliveryAndPayment();
                        }


                    }
                    // The returned delivery is stored on every path, so details from the chooser
                    // are kept even when the service is unchanged.
                    mCheckoutData.getCurrentGroupedOrder().setDelivery(delivery);
                    mCheckoutAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_PAYMENT:
                    CheckoutDataNew.OrderItem orderItem = (CheckoutDataNew.OrderItem) data.getSerializableExtra(CheckoutDataNew.OrderItem.class.getSimpleName());
                    // Costs are fetched again only when the payment id changes. Costs are not
                    // cleared here, so the old totals stay on screen until the reply arrives.
                    if (!orderItem.getPayment().getPaymentId().equals(mCheckoutData.getCurrentGroupedOrder().getPayment().getPaymentId())) {
                        mCheckoutData.getCurrentGroupedOrder().setPayment(orderItem.getPayment());
                        getTotalCostByDeliveryAndPayment();

                    }
                    // Additional fields from the payment screen are always copied, whether or not
                    // the payment changed.
                    mCheckoutData.getCurrentGroupedOrder().setAdditionalFields(orderItem.getAdditionalFields());
                    mCheckoutAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private void setCoupon(){
        // The description is hidden here; setTotal shows it again when the costs carry coupon
        // info. onResume calls setTotal after this method.
        vCouponDescription.setVisibility(View.GONE);
        if (mCheckoutData.getCoupon() == null) {
            vCouponTitle.setVisibility(View.GONE);
            vCoupon.setText(getString(R.string.checkout_coupon_title));
        } else {
            vCouponTitle.setVisibility(View.VISIBLE);
            vCoupon.setText(mCheckoutData.getCoupon().getCouponCode());
        }
    }


    private void setAddCertificate(){
        // An empty list shows the "pay with certificate" text; otherwise the "add another" text.
        if(mCheckoutData.getCertificates().size() == 0) {
            vAddCertificate.setText(R.string.checkout_certificate_pay);
        } else {
            vAddCertificate.setText(R.string.checkout_certificate_add);
        }

        // Hidden once the list holds more than 20 entries: 20 certificates still show the button,
        // 21 hide it.
        vAddCertificate.setVisibility(mCheckoutData.getCertificates().size() > 20 ? View.GONE : View.VISIBLE);
    }

    private void setTotal(){
        // With null costs (cleared or not yet loaded) no view is touched, so the previous values
        // stay visible.
        if(mCheckoutData.getCosts() != null){
            if(mCheckoutData.getCosts().getTotal().getCoupon() == null){
                vCouponDescription.setVisibility(View.GONE);
            }else {
                // A discount value wins over a coupon error; if neither is present the description
                // stays hidden.
                if(mCheckoutData.getCosts().getTotal().getCoupon().getTotalDiscountValue() != null) {
                    String sale = mCheckoutData.getCosts().getTotal().getCoupon().getTotalDiscountValue().getPrimary().getString();
                    vCouponDescription.setVisibility(View.VISIBLE);
                    vCouponDescription.setText(String.format(getString(R.string.checkout_sale), Utils.fromHtml(sale)));
                }else if(mCheckoutData.getCosts().getTotal().getCoupon().getError() != null){
                    vCouponDescription.setVisibility(View.VISIBLE);
                    vCouponDescription.setText(mCheckoutData.getCosts().getTotal().getCoupon().getError().getContent());
                }else {
                    vCouponDescription.setVisibility(View.GONE);
                }
            }


            vCost.setText(Utils.fromHtml(mCheckoutData.getCosts().getTotal().getCost().getPrimary().getString()));

            // With no delivery cost, the server's comment is shown, or a fallback string when that
            // comment is empty. A raw cost of 0 shows the "free" label instead of a price.
            if(mCheckoutData.getCosts().getTotal().getDeliveryCost() == null){
                vDeliveryCost.setText(TextUtils.isEmpty(mCheckoutData.getCosts().getTotal().getDeliveryWithoutCostComment()) ? getString(R.string.delivery_ask) : mCheckoutData.getCosts().getTotal().getDeliveryWithoutCostComment());
            }else {
                if (mCheckoutData.getCosts().getTotal().getDeliveryCost().getPrimary().getRaw() == 0) {
                    vDeliveryCost.setText(R.string.checkout_free);
                } else {
                    vDeliveryCost.setText(Utils.fromHtml(mCheckoutData.getCosts().getTotal().getDeliveryCost().getPrimary().getString()));
                }
            }

            // For orders that can only be paid without cash, the title changes and the VAC row
            // shows the VAC value with the currency unit of the amount.
            if(mCheckoutData.getCosts().getTotal().isHasOnlyNoCash()){
                vCheckoutSumToPayTitle.setText(R.string.checkout_no_cash_pay);
                vVacLayout.setVisibility(View.VISIBLE);
                vVac.setText(getString(R.string.checkout_vac_amount, mCheckoutData.getCosts().getTotal().getVac(), mCheckoutData.getCosts().getTotal().getAmount().getPrimary().getUnit()));
            }else {
                vCheckoutSumToPayTitle.setText(R.string.checkout_sum_to_pay);
                vVacLayout.setVisibility(View.GONE);

            }
            vAmount.setText(Utils.fromHtml(mCheckoutData.getCosts().getTotal().getAmount().getPrimary().getString()));
        }
    }

    /**
     * Counts groups that have both a delivery method and a service. The request goes out only when
     * every group is ready. For example, with 3 groups and 2 ready, nothing is sent and no loading
     * is shown.
     */
    private void getTotalCostByDeliveryAndPayment(){
        int readyForGetTotalCost = 0;
        for (CheckoutDataNew.OrderItem orderItem : mCheckoutData.getOrder().values()) {
            if (orderItem.getDelivery().getMethodId() != null && orderItem.getDelivery().getServiceId() != null) {
                readyForGetTotalCost++;
            }
        }

        if(mCheckoutData.getOrder().size() == readyForGetTotalCost) {
            showLoading(R.string.data_sending);
            // Asynchronous; the reply is handled by
            // onEvent(GetTotalCostByDeliveryAndPaymentEvent).
            App.API_MANAGER.getTotalCostByDeliveryAndPayment(new GetTotalCostByDeliveryAndPayment(mCheckoutData));
        }
    }

    /**
     * Handles the reply to the request sent in getTotalCostByDeliveryAndPayment. It hides the
     * loading view, stores the costs, then refreshes the list and the totals.
     */
    public void onEvent(GetTotalCostByDeliveryAndPaymentEvent event) {
        showLoading(false);
        // If the result is null, costs become null and setTotal leaves the totals unchanged.
        mCheckoutData.setCosts(event.result.getResult());
        mCheckoutAdapter.notifyDataSetChanged();
        setTotal();
    }

    @OnClick(R.id.tv_coupon)
    void onCouponClick(){
        GtmManager.getInstance().sendEventEnterPromocodeClick();
        final MaterialEditText et_coupon = new MaterialEditText(getActivity());
        et_coupon.addTextChangedListener(new FourSignsFormatTextWatcher("-", 16));
        // An existing coupon is prefilled so the user can edit it; the cursor is then moved to the
        // end of it.
        if(mCheckoutData.getCoupon() != null){
            et_coupon.setText(mCheckoutData.getCoupon().getCouponCode());
        }
        et_coupon.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUPON_LENGTH)});
        et_coupon.setHint(R.string.checkout_coupon_enter);
        et_coupon.setSingleLine();
        et_coupon.setSelection(et_coupon.length());
        int marginInPixels = (int) getResources().getDimension(R.dimen.margin_small);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.checkout_coupon_title)
                .setView(et_coupon, marginInPixels, marginInPixels, marginInPixels, marginInPixels)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input removes the coupon, and any other input replaces it. Only a
                        // non-empty coupon clears the costs and sends a new cost request; removing
                        // it sends none.
                        mCheckoutData.setCoupon(et_coupon.length() > 0 ? new CheckoutDataNew.Coupon(et_coupon.getText().toString()) : null);
                        setCoupon();
                        Utils.hideKeyboard(et_coupon);
                        if(et_coupon.length() > 0) {
                            mCheckoutData.setCosts(null);
                            getTotalCostByDeliveryAndPayment();
                        }

                        GtmManager.getInstance().sendEventApplyPromocodeClick();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.hideKeyboard(et_coupon);
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @OnClick(R.id.tv_add_certificate)
    void onAddCertificateClick(){
        final MaterialEditText et_certificate = new MaterialEditText(getActivity());
            // Two watchers run on each edit: the formatting one, then a check that only colors the
            // field.
            et_certificate.addTextChangedListener(new FourSignsFormatTextWatcher(" ", 32));
        et_certificate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are not counted, so "1234 5678" counts as 8 characters and turns the
                // field red. The color is only a hint; the add button accepts any non-empty text.
                if(s.toString().replace(" ", "").length() < 16){
                    et_certificate.setPrimaryColor(ContextCompat.getColor(getContext(), R.color.text_red));
                }else {
                    et_certificate.setPrimaryColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                }
            }
        });
        et_certificate.setHint(R.string.checkout_certificate_hint);
        et_certificate.setSingleLine();
        int marginInPixels = (int) getResources().getDimension(R.dimen.margin_small);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.checkout_certificate_title)
                .setView(et_certificate, marginInPixels, marginInPixels, marginInPixels, marginInPixels)
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(et_certificate.length() > 0) {
                            // The text is stored as it appears in the field, including any spaces.
                            mCheckoutData.getCertificates().add(et_certificate.getText().toString());
                            mCertificatesAdapter.notifyDataSetChanged();
                            setAddCertificate();
                        }
                        Utils.hideKeyboard(et_certificate);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.hideKeyboard(et_certificate);
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @OnClick(R.id.tv_confirm_order)
    void onConfirmOrderClick(){
        if(validate()) {
            // A coupon the server rejected is dropped before sending, so the order goes out
            // without it.
            if (mCheckoutData.getCosts() != null && mCheckoutData.getCosts().getTotal() != null && mCheckoutData.getCosts().getTotal().getCoupon() != null
                    && mCheckoutData.getCosts().getTotal().getCoupon().getError() != null) {
                mCheckoutData.setCoupon(null);
            }
            GtmManager.getInstance().sendEventCheckoutOrderConfirmButtonClick();
            showLoading(R.string.checkout_title);
            // Asynchronous; the reply is handled by onEvent(AddOrderMCEvent).
            App.API_MANAGER.addOrderMC(mCheckoutData);
        }
    }

    /**
     * Runs every check without stopping early, so several toasts or dialogs can appear at once.
     * Returns false if any group lacks a delivery, or if the server reports that a group's old
     * payment has a min or max price limit.
     */
    private boolean validate() {
        boolean nextStep = true;
        for(CheckoutDataNew.OrderItem orderItem : mCheckoutData.getOrder().values()){
            if(orderItem.getDelivery().getMethodId() == null || orderItem.getDelivery().getServiceId() == null) {
                nextStep = false;
                vScrollView.smoothScrollTo(0, 0);
                Toast.makeText(getActivity(), R.string.checkout_error_delivery, Toast.LENGTH_LONG).show();
            }
        }


        if (mCheckoutData.getCosts() != null) {
            for (GetTotalCostByDeliveryAndPaymentResult.GroupedOrder groupedOrder : mCheckoutData.getCosts().getGroupedOrders().values()) {
                if (groupedOrder.getAnotherPayment() != null && groupedOrder.getAnotherPayment().getOldPayment() != null) {
                    // A nonzero min price picks the minimum-price message; otherwise the max price
                    // must be nonzero and the maximum-price message is used.
                    if (groupedOrder.getAnotherPayment().getOldPayment().getMinPrice() != 0 || groupedOrder.getAnotherPayment().getOldPayment().getMaxPrice() != 0) {
                        String message;
                        if (groupedOrder.getAnotherPayment().getOldPayment().getMinPrice() != 0) {
                            message = getString(R.string.payment_payment_not_available_min_price, groupedOrder.getAnotherPayment().getOldPayment().getTitle(), groupedOrder.getAnotherPayment().getOldPayment().getMinPrice());
                        } else {
                            message = getString(R.string.payment_payment_not_available_max_price, groupedOrder.getAnotherPayment().getOldPayment().getTitle(), groupedOrder.getAnotherPayment().getOldPayment().getMaxPrice());
                        }
                        new AlertDialog.Builder(getContext()).setTitle(R.string.payment_unavailable_payment).setMessage(message).setPositiveButton(R.string.ok, null).create().show();
                        nextStep = false;
                    }
                }
            }
        }

        return nextStep;
    }


    /**
     * Code 0 with a non-null result means success: it logs analytics, opens the thanks screen with
     * the order records, clears the ordered goods from the cart and closes the activity. Code 37
     * shows a "user blocked" toast; any other failure shows a generic error dialog.
     */
    public void onEvent(AddOrderMCEvent event) {
        showLoading(false);
        if (event.result.getCode() == 0 && event.result.getResult() != null) {
            GtmManager.getInstance().sendOpenScreenThankYouPage(((BaseListResult) event.result.getResult()).getRecords());
            App.ACTIVITY_MEDIATOR.showThanks(getActivity(), new ArrayList<>(((BaseListResult) event.result.getResult()).getRecords()));
            for (GoodsForPay goodsForPay : mCheckoutData.getOffers()) {
                // Kits are rebuilt as CartKit objects so the cart manager can find and remove
                // them. The map keys are parsed as unit ids and the values become the unit offer
                // ids; a key that is not numeric makes Integer.valueOf throw.
                if (goodsForPay.getKit() != null) {
                    CartKit kit = new CartKit();
                    Goods baseOffer = new Goods();
                    baseOffer.setId(goodsForPay.getId());
                    kit.setBaseOffer(baseOffer);
                    kit.setId(goodsForPay.getKit().getKitId());
                    List<CartKit.KitUnit> unitList = new ArrayList<>();
                    for (Map.Entry<String, Integer> entry : goodsForPay.getKit().getUnitIds().entrySet()) {
                        CartKit.KitUnit unit = new CartKit.KitUnit();
                        unit.setId(Integer.valueOf(entry.getKey()));
                        unit.setKitId(goodsForPay.getKit().getKitId());
                        Goods goods = new Goods();
                        goods.setId(entry.getValue());
                        unit.setOffer(goods);
                        unitList.add(unit);
                    }
                    kit.setUnits(unitList);
                    App.getInstance().getGoodsManager().removeKitFromCart(kit);
                } else {
                    // Single offers are matched by goods id only, wrapped in a CartOffer.
                    CartOffer cartOffer = new CartOffer();
                    Goods offer = new Goods();
                    offer.setId(goodsForPay.getId());
                    cartOffer.setGoods(offer);
                    App.getInstance().getGoodsManager().removeLocalOfferFromCart(cartOffer);
                }
            }
            // The activity is finished after the thanks screen has been started.
            getActivity().finish();
        } else {
            if(event.result.getCode() == 37){
                Toast.makeText(getActivity(), R.string.login_user_blocked, Toast.LENGTH_LONG).show();
            }else {
                new AlertDialog.Builder(getActivity()).setTitle(R.string.error).setMessage(R.string.checkout_error_add_order).setPositiveButton(R.string.ok, null).show();
            }
        }
    }
}
