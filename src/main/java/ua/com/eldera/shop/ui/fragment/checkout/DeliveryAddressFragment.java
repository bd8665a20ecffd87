/*
 * Lets the user edit the street, house and flat of the courier delivery address for the current
 * grouped order, which comes from a serialized CheckoutDataNew argument. onCreate reads that data
 * and keeps the current order item, and onViewCreated fills the three fields from the order's
 * stored address. On save, validate runs first; if it passes, the entered text and an address id
 * derived from it are written into the order's delivery. The delivery is then stored as a delivery
 * combination and returned to the host activity as its result before the activity finishes. Failed
 * fields show inline errors, and their names are reported in one GTM event.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.model.DeliveryCombination;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class DeliveryAddressFragment extends BaseFragmentNew {
    private CheckoutDataNew.OrderItem mOrderItem;
    private CheckoutDataNew mCheckoutData;
    @BindView(R.id.et_street) MaterialEditText vStreet;
    @BindView(R.id.et_house) MaterialEditText vHouse;
    @BindView(R.id.et_flat) MaterialEditText vFlat;

    public static DeliveryAddressFragment newInstance(CheckoutDataNew checkoutData) {
        DeliveryAddressFragment fragment = new DeliveryAddressFragment();
        Bundle arguments = new Bundle();
        // The key is the simple class name, and onCreate reads the argument back with the same
        // key.
        arguments.putSerializable(CheckoutDataNew.class.getSimpleName(), checkoutData);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCheckoutData = (CheckoutDataNew) getArguments().getSerializable(CheckoutDataNew.class.getSimpleName());
        mOrderItem = mCheckoutData.getCurrentGroupedOrder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_delivery_address, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vStreet.setText(mCheckoutData.getCurrentGroupedOrder().getDelivery().getAddress().getStreet());
        vHouse.setText(mCheckoutData.getCurrentGroupedOrder().getDelivery().getAddress().getHouse());
        vFlat.setText(mCheckoutData.getCurrentGroupedOrder().getDelivery().getAddress().getFlat());

        // Places the cursor after the prefilled street text so typing continues at its end.
        vStreet.setSelection(vStreet.length());
    }

    @OnClick(R.id.b_save)
    public void onSaveClick() {
        if (validate()) {
            // The id is built from all three entered strings, so changing any of them gives a new
            // id.
            String addressId = Utils.getAddressId(vStreet.getText().toString(), vHouse.getText().toString(), vFlat.getText().toString());
            mOrderItem.getDelivery().setAddressId(addressId);
            mOrderItem.getDelivery().getAddress().setStreet(vStreet.getText().toString());
            mOrderItem.getDelivery().getAddress().setHouse(vHouse.getText().toString());
            mOrderItem.getDelivery().getAddress().setFlat(vFlat.getText().toString());

            // save
            DeliveryCombination deliveryCombination = new DeliveryCombination(mOrderItem.getDelivery());
            // Kept in preferences, where the delivery screen's restoreDeliveryCombinations lookup
            // can later find it by locality, method and service.
            App.getInstance().getPreferenceManager().storeDeliveryCombination(deliveryCombination);

            Intent intent = new Intent();
            // The caller reads the delivery from the result under the same simple-name key.
            intent.putExtra(CheckoutDataNew.OrderItem.Delivery.class.getSimpleName(), mCheckoutData.getCurrentGroupedOrder().getDelivery());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Street and house are checked separately, so both can show errors in one pass; flat is never
     * checked and may be left empty.
     */
    private boolean validate() {
        List<String> errorFields = new ArrayList<>(); // for gtm
        if (vStreet.length() == 0) {
            vStreet.setError(getString(R.string.required_field));
            errorFields.add("street"); // for gtm
        } else if (!Utils.isValid("address", vStreet.getText().toString())) {
            vStreet.setError(getString(R.string.common_error_street));
            errorFields.add("street"); // for gtm
        }
        // A house of exactly "0" counts as missing, so "0" gets the required-field error rather
        // than the format check.
        if (vHouse.length() == 0 || "0".equalsIgnoreCase(vHouse.getText().toString())) {
            vHouse.setError(getString(R.string.required_field));
            errorFields.add("house"); // for gtm
        } else if (!Utils.isValid("house", vHouse.getText().toString())) {
            vHouse.setError(getString(R.string.common_error_house));
            errorFields.add("house"); // for gtm
        }

        // for gtm
        if (errorFields.size() != 0) {
            GtmManager.getInstance().sendEventDeliveryAddressError(errorFields);
        }

        // Passes only when neither street nor house added a failed field name.
        return errorFields.size() == 0;
    }
}
