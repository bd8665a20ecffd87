/*
 * Lets the user choose a delivery method, a service within that method, and then either a pickup
 * point or a courier address for the current grouped order. The method buttons are built once from
 * the available methods. Picking a method rebuilds the service buttons through
 * setDeliveryServices, which selects a service and calls setAddress(int). setAddress(int) clears
 * the old address and fills it from the last saved combination, or uses the only pickup when there
 * is exactly one. The address row opens a chooser activity, and its result comes back through
 * onActivityResult into setAddress(Delivery). The saved-addresses list can apply or delete stored
 * combinations. The choose button validates, stores the combination, sends GTM events and returns
 * the delivery as the activity result.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.model.DeliveryCombination;
import ua.com.eldera.shop.model.dto.result.checkout.MethodDelivery;
import ua.com.eldera.shop.model.dto.result.checkout.Pickup;
import ua.com.eldera.shop.model.dto.result.checkout.ServiceDelivery;
import ua.com.eldera.shop.ui.adapter.SavedAddressesAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class DeliveryFragmentNew extends BaseFragmentNew {
    private CheckoutDataNew mCheckoutData;
    private CheckoutDataNew.OrderItem mOrderItem;
    /**
     * Computed once in onCreate and reused for the method buttons, their listener and the
     * saved-addresses adapter.
     */
    private List<MethodDelivery> mDeliveryMethods;
    @BindView(R.id.rg_delivery_methods) RadioGroup vDeliveryMethodsGroup;
    @BindView(R.id.rg_delivery_services) RadioGroup vDeliveryServicesGroup;
    @BindView(R.id.rl_address) RelativeLayout vAddressLayout;
    @BindView(R.id.tv_address_title) TextView vAddressTitle;
    @BindView(R.id.tv_address) TextView vAddress;
    @BindView(R.id.rv_saved_addresses) RecyclerView vSavedAddresses;
    @BindView(R.id.ll_saved_addresses) LinearLayout vSavedAddressesLayout;
    /**
     * Method ids compared with the delivery's method id: a method equal to PICKUPS_ID takes the
     * pickup path, and any other id takes the courier address path.
     */
    public static final int PICKUPS_ID = 1;
    public static final int COURIERS_ID = 2;
    /**
     * Request codes for the two chooser activities; onActivityResult handles both the same way.
     */
    private static final int REQUEST_CODE_ADDRESS = 88;
    private static final int REQUEST_CODE_PICKUP = 89;

    public static DeliveryFragmentNew newInstance(CheckoutDataNew checkoutData) {
        DeliveryFragmentNew fragment = new DeliveryFragmentNew();
        Bundle arguments = new Bundle();
        arguments.putSerializable(CheckoutDataNew.class.getSimpleName(), checkoutData);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCheckoutData = (CheckoutDataNew) getArguments().getSerializable(CheckoutDataNew.class.getSimpleName());
        mOrderItem = mCheckoutData.getCurrentGroupedOrder();
        mDeliveryMethods = mCheckoutData.getAvailableDeliveryMethods(mOrderItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delivery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Delivery methods
        LOG.e("mDeliveryMethods " + new Gson().toJson(mDeliveryMethods));
        int selectedDeliveryMethod;
        // With no method chosen yet, the first available method is used, so at least one method
        // must be available or get(0) throws.
        if (mOrderItem.getDelivery().getMethodId() == null) {
            selectedDeliveryMethod = mDeliveryMethods.get(0).getId();
        } else {
            selectedDeliveryMethod = mOrderItem.getDelivery().getMethodId();
        }
        for (MethodDelivery methodDelivery : mDeliveryMethods) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(getActivity());
            radioButton.setText(methodDelivery.getTitle());
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(40, getActivity())));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal));
            radioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey_dark));
            // Each button's view id is the method id, so the group's checked id is the method id,
            // which the listener and vDeliveryMethodsGroup.check rely on.
            radioButton.setId(methodDelivery.getId());
            if (methodDelivery.getId() == selectedDeliveryMethod) {
                // This runs before the listener is attached, so the initial check fires nothing
                // and services are set up directly instead.
                radioButton.setChecked(true);

                // init delivery services
                setDeliveryServices(methodDelivery.getId());
            }
            vDeliveryMethodsGroup.addView(radioButton);
        }
        vDeliveryMethodsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedMethodId) {
                for (MethodDelivery methodDelivery : mDeliveryMethods) {
                    if (methodDelivery.getId() == checkedMethodId) {
                        LOG.e("methodDelivery " + new Gson().toJson(methodDelivery));
                        LOG.e(new Gson().toJson(mCheckoutData.getAvailableDeliveryServices(mOrderItem, checkedMethodId)));
                        // Clearing the service makes setDeliveryServices default to the first
                        // service of the new method instead of keeping an id from the previous
                        // method.
                        mOrderItem.getDelivery().setServiceId(null); // refresh delivery service
                        setDeliveryServices(checkedMethodId);
                    }
                }
            }
        });

        initSavedAddresses();
    }

    private void initSavedAddresses() {
        final SavedAddressesAdapter savedAddressesAdapter = new SavedAddressesAdapter(mCheckoutData, mOrderItem, mDeliveryMethods);
        vSavedAddresses.setFocusable(false);
        vSavedAddresses.setLayoutManager(new LinearLayoutManager(getActivity()));
        vSavedAddresses.setNestedScrollingEnabled(false);
        vSavedAddresses.setAdapter(savedAddressesAdapter);
        savedAddressesAdapter.setOnClickListener(new SavedAddressesAdapter.OnClickListener() {
            @Override
            public void onAddressClick(DeliveryCombination deliveryCombination) {
                // Checking the method first lets its listener run before the service is applied.
                vDeliveryMethodsGroup.check(deliveryCombination.getMethodId());

                // Setting the saved service after check() and rebuilding again means the saved
                // service ends up selected. Example: saved method 1 with service 7 while method 2
                // is checked. The listener rebuilds with method 1's first service, then this line
                // sets 7 and the rebuild below checks service 7.
                mOrderItem.getDelivery().setServiceId(deliveryCombination.getServiceId());

                // mark as last used delivery combination
                App.getInstance().getPreferenceManager().storeDeliveryCombination(deliveryCombination);

                setDeliveryServices(deliveryCombination.getMethodId());
            }

            @Override
            public void onAddressLongClick(final DeliveryCombination deliveryCombination) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.delivery_delete_combination)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                App.getInstance().getPreferenceManager().deleteDeliveryCombination(deliveryCombination);
                                savedAddressesAdapter.removeItem(deliveryCombination);
                                // Hides the whole section once the last saved combination is
                                // deleted.
                                if (savedAddressesAdapter.getItemCount() == 0) {
                                    vSavedAddressesLayout.setVisibility(View.GONE);
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        // With nothing saved, the section starts hidden.
        if (savedAddressesAdapter.getItemCount() == 0) {
            vSavedAddressesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled chooser results are ignored and leave the current delivery as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADDRESS:
                case REQUEST_CODE_PICKUP:
                    // Both choosers return a whole Delivery under the simple-name key, and it
                    // replaces the order's delivery in setAddress(Delivery).
                    CheckoutDataNew.OrderItem.Delivery delivery = (CheckoutDataNew.OrderItem.Delivery) data.getSerializableExtra(CheckoutDataNew.OrderItem.Delivery.class.getSimpleName());
                    setAddress(delivery);
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    }

    private void setDeliveryServices(int deliveryMethodId) {
        // create delivery services
        List<ServiceDelivery> deliveryServices = mCheckoutData.getAvailableDeliveryServices(mOrderItem, deliveryMethodId);
        LOG.e("setDeliveryServices " + new Gson().toJson(deliveryServices));
        // Detached while the group is cleared and refilled, so setChecked during the rebuild does
        // not overwrite the service id or re-run setAddress.
        vDeliveryServicesGroup.setOnCheckedChangeListener(null);
        int selectedDeliveryServiceId;
        LOG.e("getServiceId " + mOrderItem.getDelivery().getServiceId());
        // When no service is set, the first available one is used, so the list must not be empty.
        if (mOrderItem.getDelivery().getServiceId() == null) {
            selectedDeliveryServiceId = deliveryServices.get(0).getId();
        } else {
            selectedDeliveryServiceId = mOrderItem.getDelivery().getServiceId();
        }
        LOG.e("selectedDeliveryServiceId " + selectedDeliveryServiceId);
        // Method and service are written before the buttons are built, so setAddress(int) and
        // restoreLastDeliveryCombination compare against the new pair.
        mOrderItem.getDelivery().setMethodId(deliveryMethodId);
        mOrderItem.getDelivery().setServiceId(selectedDeliveryServiceId);
        vDeliveryServicesGroup.removeAllViews();
        for (ServiceDelivery serviceDelivery : deliveryServices) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(getActivity());
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(40, getActivity())));
            radioButton.setText(serviceDelivery.getName());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal));
            radioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey_dark));
            radioButton.setId(serviceDelivery.getId());
            if (serviceDelivery.getId() == selectedDeliveryServiceId) {
                radioButton.setChecked(true);

                // init delivery service address
                setAddress(deliveryMethodId);
            }
            vDeliveryServicesGroup.addView(radioButton);
        }
        // Attached again only after the rebuild; it reuses deliveryMethodId from this call, so the
        // service buttons always refer to the method they were built for.
        vDeliveryServicesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedServiceId) {
                mOrderItem.getDelivery().setServiceId(checkedServiceId);
                setAddress(deliveryMethodId);
            }
        });
    }

    /**
     * Pickup id and courier address are cleared first, so nothing from the previous method or
     * service carries over into the new choice.
     */
    private void setAddress(int deliveryMethodId) {
        mOrderItem.getDelivery().setSelfReceiptId(null);
        mOrderItem.getDelivery().setAddressId(null);
        mOrderItem.getDelivery().getAddress().setStreet(null);
        mOrderItem.getDelivery().getAddress().setHouse(null);
        mOrderItem.getDelivery().getAddress().setFlat(null);

        DeliveryCombination deliveryCombination = restoreLastDeliveryCombination();
        if (deliveryMethodId == PICKUPS_ID) {
            vAddressTitle.setText(R.string.delivery_pickup);
            vAddress.setText(R.string.delivery_not_selected_2);
            // With no saved combination, exactly one pickup is chosen automatically. With zero or
            // several, the id stays null and "not selected" is shown until the user picks one.
            if (deliveryCombination == null) {
                // if only one pickup exists, select it by default
                List<Pickup> pickups = mCheckoutData.getAvailablePickups(mOrderItem.getGroupedOrderId(),
                        mOrderItem.getDelivery().getServiceId());
                if (pickups.size() == 1) {
                    mOrderItem.getDelivery().setSelfReceiptId(pickups.get(0).getId());
                    setAddress(mOrderItem.getDelivery());
                }
            } else {
                mOrderItem.getDelivery().setSelfReceiptId(deliveryCombination.getSelfReceiptId());
                setAddress(mOrderItem.getDelivery());
            }
            // The click listener is replaced on each call, so the row always opens the chooser for
            // the current method.
            vAddressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.ACTIVITY_MEDIATOR.showDeliveryChooserBranchForResult(DeliveryFragmentNew.this, mCheckoutData, REQUEST_CODE_PICKUP);
                }
            });
        } else {
            vAddressTitle.setText(R.string.delivery_couriers);
            vAddress.setText(R.string.delivery_not_selected);
            if (deliveryCombination != null) {
                String addressId = Utils.getAddressId(deliveryCombination.getStreet(), deliveryCombination.getHouse(), deliveryCombination.getFlat());
                mOrderItem.getDelivery().setAddressId(addressId);
                mOrderItem.getDelivery().getAddress().setStreet(deliveryCombination.getStreet());
                mOrderItem.getDelivery().getAddress().setHouse(deliveryCombination.getHouse());
                mOrderItem.getDelivery().getAddress().setFlat(deliveryCombination.getFlat());
                setAddress(mOrderItem.getDelivery());
            }
            vAddressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.ACTIVITY_MEDIATOR.showDeliveryChooserAddressForResult(DeliveryFragmentNew.this, mCheckoutData, REQUEST_CODE_ADDRESS);
                }
            });
        }
    }

    /**
     * Returns the first stored combination whose locality, method and service match the current
     * delivery, or null when none matches.
     */
    private DeliveryCombination restoreLastDeliveryCombination() {
        DeliveryCombination lastDeliveryCombination = null;
        List<DeliveryCombination> deliveryCombinations = App.getInstance().getPreferenceManager().restoreDeliveryCombinations();
        for (DeliveryCombination deliveryCombination : deliveryCombinations) {
            if (deliveryCombination.getLocalityId() == mOrderItem.getDelivery().getLocalityId() &&
                    deliveryCombination.getMethodId() == mOrderItem.getDelivery().getMethodId() &&
                    deliveryCombination.getServiceId() == mOrderItem.getDelivery().getServiceId()) {
                lastDeliveryCombination = deliveryCombination;
                break;
            }
        }
        return lastDeliveryCombination;
    }

    private void setAddress(CheckoutDataNew.OrderItem.Delivery delivery) {
        // The order's delivery is replaced by the given object, so later reads through mOrderItem
        // see the chooser's or the restored values.
        mOrderItem.setDelivery(delivery);
        if (delivery.getMethodId() == PICKUPS_ID) {
            List<Pickup> pickups = mCheckoutData.getAvailablePickups(mOrderItem.getGroupedOrderId(), delivery.getServiceId());
            for (Pickup pickup : pickups) {
                // If no pickup id matches, the label keeps whatever text was set earlier.
                if (pickup.getId() == delivery.getSelfReceiptId()) {
                    vAddress.setText(pickup.getTitle());
                }
            }
        } else {
            vAddress.setText(mOrderItem.getDelivery().getAddress().toString());
        }
        // Resets the colour to dark grey, undoing the red that validate sets on failure.
        vAddress.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_grey_dark));
    }

    @OnClick(R.id.b_choose)
    public void onChooseClick() {
        if (validate()) {
            // save
            DeliveryCombination deliveryCombination = new DeliveryCombination(mCheckoutData.getCurrentGroupedOrder().getDelivery());
            App.getInstance().getPreferenceManager().storeDeliveryCombination(deliveryCombination);

            // for gtm
            GtmManager.getInstance().sendEventCheckoutDeliveryMethodClick(mOrderItem.getDelivery().getMethodId());
            GtmManager.getInstance().sendEventCheckoutDeliveryServiceClick(mOrderItem.getDelivery().getServiceId());
            GtmManager.getInstance().sendEventCheckoutDeliveryPickupClick(mOrderItem.getDelivery().getSelfReceiptId());

            // for gtm
            GtmManager.getInstance().sendEventSaveAddressClick();

            Intent intent = new Intent();
            // The delivery is sent back under its simple class name for the caller to read.
            intent.putExtra(CheckoutDataNew.OrderItem.Delivery.class.getSimpleName(), mCheckoutData.getCurrentGroupedOrder().getDelivery());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Marks the address label red on failure. A pickup needs a pickup id. A courier delivery fails
     * only when street and house are both empty, so street "Main" with an empty house passes.
     */
    private boolean validate() {
        boolean isValid = true;
        if (mOrderItem.getDelivery().getMethodId() == PICKUPS_ID) {
            if (mOrderItem.getDelivery().getSelfReceiptId() == null) {
                isValid = false;
                vAddress.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_red));
            }
        } else {
            if (TextUtils.isEmpty(mOrderItem.getDelivery().getAddress().getStreet()) &&
                    TextUtils.isEmpty(mOrderItem.getDelivery().getAddress().getHouse())) {
                isValid = false;
                vAddress.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_red));
            }
        }
        return isValid;
    }
}
