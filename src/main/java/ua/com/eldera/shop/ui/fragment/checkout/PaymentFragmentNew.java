/*
 * Lets the user pick a payment for the checkout's current grouped order and returns the edited
 * order item to the host activity. onCreate reads the serialized CheckoutDataNew from the
 * arguments and builds both adapters. onViewCreated attaches the adapters and adds one radio
 * button per payment method type, and each type fills the payment list through setGroupedRecords.
 * A payment checked in the list, or picked automatically when only one exists, goes through
 * setPaymentFields, which records mSelectedPayment and shows its extra fields. The choose button
 * validates, sets RESULT_OK with the updated order item and finishes the activity.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.model.dto.v1.CartItem;
import ua.com.eldera.shop.model.dto.CartOffer;
import ua.com.eldera.shop.model.dto.result.checkout.GroupedRecord;
import ua.com.eldera.shop.model.dto.result.checkout.Payment;
import ua.com.eldera.shop.model.dto.result.checkout.PaymentMethodType;
import ua.com.eldera.shop.ui.adapter.PaymentAdditionalFieldsAdapter;
import ua.com.eldera.shop.ui.adapter.PaymentsAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class PaymentFragmentNew extends BaseFragmentNew {

    @BindView(R.id.ll_payments)
    LinearLayout vPaymentsLayout;
    @BindView(R.id.rg_payment_method_types)
    RadioGroup vPaymentMethodTypesGroup;
    @BindView(R.id.ll_payment_additional_fields)
    LinearLayout vPaymentAdditionalFields;
    @BindView(R.id.tv_payment_additional_text)
    TextView vPaymentAdditionalText;

    @BindView(R.id.rv_payments)
    RecyclerView vListPayments;
    @BindView(R.id.rv_payment_additional_fields)
    RecyclerView vListPaymentAdditionalFields;

    /**
     * Request code passed to the auth chooser when the selected payment requires a logged-in user.
     */
    private static final int REQUEST_CODE_AUTH_NEED = 88;


    /**
     * Data
     */
    private List<PaymentMethodType> mAvailablePaymentMethodTypes;
    /**
     * Whole checkout state read from the arguments; mOrderItem is its current grouped order and is
     * the object that onChooseClick edits and returns.
     */
    private CheckoutDataNew mCheckoutData;
    private CheckoutDataNew.OrderItem mOrderItem;
    /**
     * Payment last passed to setPaymentFields; validate and onChooseClick read it, and it stays
     * null until a payment is checked in the list or picked automatically.
     */
    private Payment mSelectedPayment;

    /**
     * Adapters
     */
    private PaymentsAdapter mPaymentsAdapter;
    /**
     * Holds the input fields of the selected payment; it starts with the order item's saved
     * additional fields and later validates them and formats the values sent back.
     */
    private PaymentAdditionalFieldsAdapter mPaymentAdditionalFieldsAdapter;

    /**
     * Stores the checkout data under the simple class name of CheckoutDataNew, the same key
     * onCreate reads it back with.
     */
    public static PaymentFragmentNew newInstance(CheckoutDataNew checkoutData) {
        PaymentFragmentNew fragment = new PaymentFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CheckoutDataNew.class.getSimpleName(), checkoutData);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCheckoutData = (CheckoutDataNew) getArguments().getSerializable(CheckoutDataNew.class.getSimpleName());
        // The current order item is needed first, because the available payment method types are
        // computed for it.
        mOrderItem = mCheckoutData.getCurrentGroupedOrder();
        mAvailablePaymentMethodTypes = mCheckoutData.getAvailablePaymentMethodTypes(mOrderItem);
        mPaymentsAdapter = new PaymentsAdapter();
        // A checked payment is reported to analytics by its title and then becomes the selected
        // payment; a payment blocked by unavailable goods opens an explanation dialog instead.
        mPaymentsAdapter.setListener(new PaymentsAdapter.PaymentsListener() {
            @Override
            public void onCheckedChange(Payment payment) {
                GtmManager.getInstance().sendEventPaymentNameClick(payment.getTitle());
                setPaymentFields(payment);
            }

            @Override
            public void showUnavailableGoodsDialog(Payment payment) {
                // Builds the list of blocked goods: for each unavailable id, every non-kit cart
                // item with that id adds a line " - title". Ids [5, 7] with cart offers "Milk" and
                // "Bread" give "\n - Milk\n - Bread". Kits are skipped because only non-kit items
                // are cast to CartOffer, and ids not in the cart add nothing, so the list can be
                // empty.
                String notAvailableGoodsTitles = "";
                for (int notAvailableGoodsId : payment.getUnavailableGoods()) {
                    for (CartItem cartItem : App.getInstance().getGoodsManager().getCart()) {
                        if (!cartItem.isKit() && cartItem.getId() == notAvailableGoodsId) {
                            notAvailableGoodsTitles += "\n - " + ((CartOffer)cartItem).getGoods().getTitle();
                        }
                    }
                }
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.payment_unavailable_payment)
                        .setMessage(getString(R.string.payment_payment_not_available_for, payment.getTitle(), notAvailableGoodsTitles))
                        .setPositiveButton(R.string.ok, null)
                        .create()
                        .show();
            }

        });
        // Seeded with the order item's current additional fields, so values entered earlier are
        // shown again.
        mPaymentAdditionalFieldsAdapter = new PaymentAdditionalFieldsAdapter(mOrderItem.getAdditionalFields());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus and nested scrolling are turned off so the list neither takes focus nor scrolls on
        // its own; the additional fields list below gets the same settings.
        vListPayments.setFocusable(false);
        vListPayments.setLayoutManager(new LinearLayoutManager(getActivity()));
        vListPayments.setNestedScrollingEnabled(false);
        vListPayments.setAdapter(mPaymentsAdapter);

        vListPaymentAdditionalFields.setFocusable(false);
        vListPaymentAdditionalFields.setLayoutManager(new LinearLayoutManager(getActivity()));
        vListPaymentAdditionalFields.setNestedScrollingEnabled(false);
        vListPaymentAdditionalFields.setAdapter(mPaymentAdditionalFieldsAdapter);

        // Both adapters must be attached before this call, because adding the radio buttons fills
        // the payment list at once for the preselected type, whose id must exist among the buttons
        // to be checked.
        setPaymentMethodTypes(mAvailablePaymentMethodTypes, mCheckoutData.getSelectedPaymentMethodType(mAvailablePaymentMethodTypes, mOrderItem).getId());
    }

    /**
     * Each button is 40dp high and uses the type id as its view id, so the group's checked id maps
     * back to a type. The preselected type loads its grouped records during the loop. The change
     * listener is added only after the loop, so the setChecked call made while building does not
     * fire it.
     */
    private void setPaymentMethodTypes(final List<PaymentMethodType> paymentMethodTypes, int selectedPaymentMethodTypeId) {
        for (PaymentMethodType paymentMethodType : paymentMethodTypes) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(getActivity());
            radioButton.setText(paymentMethodType.getTitle());
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(40f, getActivity())));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal));
            radioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey_dark));
            radioButton.setId(paymentMethodType.getId());

            if (paymentMethodType.getId() == selectedPaymentMethodTypeId) {
                radioButton.setChecked(true);
                setGroupedRecords(mCheckoutData.getAvailableGroupedRecords(mOrderItem, paymentMethodType.getName()));
            }

            vPaymentMethodTypesGroup.addView(radioButton);
        }
        vPaymentMethodTypesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedRadioButton) {
                // Matches the checked button id against the types; if two types shared an id, each
                // match would reload the list.
                for (PaymentMethodType paymentMethodType : paymentMethodTypes) {
                    if (paymentMethodType.getId() == checkedRadioButton) {
                        setGroupedRecords(mCheckoutData.getAvailableGroupedRecords(mOrderItem, paymentMethodType.getName()));
                    }
                }
            }
        });
    }

    /**
     * With exactly one group holding exactly one child there is nothing to choose, so the list is
     * hidden, that payment is selected directly and the group's additional text is shown if
     * present. Any other shape, an empty list included, shows the list with the order's saved
     * payment id preselected. The text view is hidden first so text from a previous type never
     * lingers.
     */
    private void setGroupedRecords(List<GroupedRecord> groupedRecords) {
        vPaymentAdditionalText.setVisibility(View.GONE);
        if (groupedRecords.size() == 1 && groupedRecords.get(0).getChildren().size() == 1) {
            vPaymentsLayout.setVisibility(View.GONE);
            setPaymentFields(groupedRecords.get(0).getChildren().values().iterator().next());

            if (!TextUtils.isEmpty(groupedRecords.get(0).getDescriptions().getPaymentAdditionalText())) {
                // Tags become spaces and double spaces are collapsed in one pass: "<b>Pay</b> now"
                // gives " Pay  now" and then " Pay now". Three spaces in a row would still leave
                // two.
                vPaymentAdditionalText.setText(groupedRecords.get(0).getDescriptions().getPaymentAdditionalText().replaceAll("\\<[^>]*>"," ").replaceAll("  ", " "));
                vPaymentAdditionalText.setVisibility(View.VISIBLE);
            }
        } else {
            vPaymentsLayout.setVisibility(View.VISIBLE);
            // Reads the saved payment id from the order item, so getPayment() must not be null
            // here.
            mPaymentsAdapter.setItems(groupedRecords, mOrderItem.getPayment().getPaymentId());
        }
    }

    /**
     * The adapter is refreshed in both branches, so fields from a previously selected payment are
     * cleared even when the new one has none; only the container's visibility depends on the
     * count.
     */
    private void setPaymentFields(Payment selectedPayment) {
        mSelectedPayment = selectedPayment;
        if (selectedPayment.getAdditionalFields().size() == 0) {
            vPaymentAdditionalFields.setVisibility(View.GONE);
            mPaymentAdditionalFieldsAdapter.setItems(selectedPayment.getAdditionalFields());
        } else {
            vPaymentAdditionalFields.setVisibility(View.VISIBLE);
            mPaymentAdditionalFieldsAdapter.setItems(selectedPayment.getAdditionalFields());
        }
    }

    /**
     * Runs only after validate passes. It builds a new payment holding just the selected id,
     * replaces the order item's payment and additional fields, sends analytics and returns the
     * order item under the simple class name of OrderItem.
     */
    @OnClick(R.id.b_choose)
    public void onChooseClick() {
        if (validate()) {
            CheckoutDataNew.OrderItem.Payment payment = new CheckoutDataNew.OrderItem.Payment();
            payment.setPaymentId(mSelectedPayment.getId());
            mOrderItem.setPayment(payment);
            mOrderItem.setAdditionalFields((mPaymentAdditionalFieldsAdapter.getAdditionalFieldsFormattedToSend()));
            Intent intent = new Intent();
            intent.putExtra(CheckoutDataNew.OrderItem.class.getSimpleName(), mOrderItem);
            GtmManager.getInstance().sendEventPaymentNameSuccessClick(mSelectedPayment);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Collects error names: the adapter adds the names of failing fields, and "need_auth" is added
     * when the payment requires login and no user is logged in. In that case a dialog also offers
     * sign-in, through REQUEST_CODE_AUTH_NEED, or a change of payment. All errors are reported to
     * analytics in a single event, and the result is true only when none were found.
     */
    private boolean validate() {
        List<String> errorFields = new ArrayList<>();
        mPaymentAdditionalFieldsAdapter.validate(errorFields);
        if (mSelectedPayment.isNeedAuth()){
            if(!App.DATA_MANAGER.isUserLogged()){
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.payment_need_auth)
                        .setPositiveButton(R.string.payment_enter_to_account, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                App.ACTIVITY_MEDIATOR.showAuthChooser(PaymentFragmentNew.this, REQUEST_CODE_AUTH_NEED);
                            }
                        })
                        .setNegativeButton(R.string.payment_change_payment_type, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).create().show();
                errorFields.add("need_auth");
            }
        }
        if (errorFields.size() != 0) {
            GtmManager.getInstance().sendEventPaymentError(errorFields);
        }
        return errorFields.size() == 0;
    }

}
