/*
 * Collects the buyer's name, phone, email and city as the first checkout step, then hands a
 * CheckoutDataNew to the next checkout screen. onCreate seeds the fields from the logged-in user
 * or from stored preferences, and setData and refreshCity push them into the views. Each city
 * change sends an API request for delivery data, and the answer arrives through onEvent.
 * mDataLoading and mOpenCheckout link that request to onContinueClick: if the user continues
 * before the data arrives, opening checkout waits until onEvent accepts the data. Guests also have
 * their email checked against existing accounts before checkout opens.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FirebaseManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.model.dto.Address;
import ua.com.eldera.shop.model.dto.Phone;
import ua.com.eldera.shop.model.dto.User;
import ua.com.eldera.shop.model.dto.checkout.AddOrderMC;
import ua.com.eldera.shop.model.dto.result.IsUserExistResult;
import ua.com.eldera.shop.model.dto.result.checkout.GetCheckoutDataResult;
import ua.com.eldera.shop.model.eventbus.GetCheckoutDataEvent;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Callback;
import ua.com.eldera.shop.utils.PhoneNumberTextWatcher;
import ua.com.eldera.shop.utils.Utils;

public class ContactDataFragmentNew extends BaseFragmentNew {
    /**
     * These request codes tell results apart in onActivityResult; REQUEST_CODE_AUTH_NEED is passed
     * by the account-exists dialog, and its results reach the default branch of the switch.
     */
    private static final int REQUEST_CODE_AUTH = 18;
    private static final int REQUEST_CODE_CITY = 19;
    private static final int REQUEST_CODE_CHECKOUT = 20;
    private static final int REQUEST_CODE_AUTH_NEED = 81;
    @BindView(R.id.ll_auth) LinearLayout vAuthLayout;
    @BindView(R.id.tv_title) TextView vCityTitle;
    @BindView(R.id.tv_region) TextView vRegion;
    @BindView(R.id.tv_district) TextView vDistrict;
    @BindView(R.id.et_name) MaterialEditText vName;
    @BindView(R.id.et_phone) MaterialAutoCompleteTextView vPhone;
    @BindView(R.id.et_email) MaterialEditText vEmail;
    @BindView(R.id.tv_email_description) TextView vEmailDescription;

    /**
     * Form values are held here because onCreate runs before the views exist; mCity also decides
     * which city's delivery answer onEvent accepts.
     */
    private String mName;
    private Address.City mCity;
    private String mPhone;
    private String mEmail;

    private CheckoutDataNew mCheckoutData;
    /**
     * mDataLoading is true from getCheckoutData until onEvent gets an answer for the current city;
     * mOpenCheckout records that continue was pressed during that wait, so onEvent opens checkout
     * once the data arrives.
     */
    private boolean mDataLoading;
    private boolean mOpenCheckout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-in user's profile takes precedence over values stored from an earlier guest
        // checkout.
        if (App.DATA_MANAGER.isUserLogged()) {
            getDataFromUser();
        } else {
            mName = App.getInstance().getPreferenceManager().restoreName();
            mCity = App.getInstance().getPreferenceManager().restoreCity();
            mPhone = App.getInstance().getPreferenceManager().restorePhone();
            mEmail = App.getInstance().getPreferenceManager().restoreEmail();
        }
        // This runs when neither source gave a city, including when the user's first address held
        // an invalid city that getDataFromUser reset to null.
        if (mCity == null) {
            mCity = App.getInstance().getPreferenceManager().restoreCheckoutInfoCity();
        }
        // The country code is prefilled so that the user types only the rest; validate treats a
        // bare "+38 0" as empty.
        if (TextUtils.isEmpty(mPhone)) {
            mPhone = "+38 ";
        }
        // The cart's goods for payment are captured once here; the city id and user are added to
        // this object later.
        mCheckoutData = new CheckoutDataNew(App.getInstance().getGoodsManager().getGoodsForPayList());

        FirebaseManager.getInstance().eventBeginCheckout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // IME Next on the name field moves focus to the phone field with the cursor at its end;
        // returning true consumes only that action, and other actions fall through.
        vName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isGood = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    vPhone.requestFocus();
                    vPhone.setSelection(vPhone.length());
                    isGood = true;
                }
                return isGood;
            }
        });
        vPhone.addTextChangedListener(new PhoneNumberTextWatcher(vPhone));
        // Views are filled here, not in onCreate, because the bound views exist only after the
        // view is created.
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.e("onResume order " + new Gson().toJson(mCheckoutData.getOrder()));
        LOG.e("onResume getCityId " + mCheckoutData.getCityId());
        // Visibility is recomputed on each resume because the user may have logged in on the auth
        // screen.
        vAuthLayout.setVisibility(App.DATA_MANAGER.isUserLogged() ? View.GONE : View.VISIBLE);
        vEmail.setVisibility(App.DATA_MANAGER.isUserLogged() ? View.GONE : View.VISIBLE);
        vEmailDescription.setVisibility(!App.DATA_MANAGER.isUserLogged() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely, so a cancelled city picker keeps the old city.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_AUTH:
                vPhone.setText("");
                // getDataFromUser keeps the previous mPhone when the account has no phones, so the
                // field is refilled with the earlier value in that case.
                getDataFromUser();
                setData();
                break;
            case REQUEST_CODE_CITY:
                // refreshCity also sets the new city id and requests delivery data for it.
                mCity = (Address.City) data.getSerializableExtra(Address.City.class.getSimpleName());
                refreshCity();
                break;
            case REQUEST_CODE_CHECKOUT:
                // The checkout screen returns its possibly changed data; a missing extra keeps the
                // current object.
                CheckoutDataNew checkoutDataNew = (CheckoutDataNew) data.getSerializableExtra(CheckoutDataNew.class.getSimpleName());
                if (checkoutDataNew != null) {
                    mCheckoutData = checkoutDataNew;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the name, the city of the first address, the first phone and the email. A city with
     * id 0 or no title counts as no city, and when there are no addresses or phones the previous
     * mCity or mPhone is kept.
     */
    private void getDataFromUser() {
        User user = App.DATA_MANAGER.getUser();
        mName = user.getTitle();
        if (user.getAddresses() != null && user.getAddresses().size() > 0) {
            mCity = user.getAddresses().get(0).getCity();
            if (mCity.getId() == 0 || mCity.getTitle() == null) {
                mCity = null;
            }
        }
        if (user.getPhones() != null && !user.getPhones().isEmpty()) {
            mPhone = user.getPhones().get(0).getTitle();
        }
        mEmail = user.getEmail();
    }

    private void setData() {
        refreshCity();
        vName.setText(mName);
        vName.setSelection(vName.length());
        vPhone.setText(mPhone);
        vEmail.setText(mEmail);
        // When a name is already present, focus skips to the phone field so the user continues
        // from there.
        if (vName.length() > 0) {
            vPhone.requestFocus();
            vPhone.setSelection(vPhone.length());
        }
        // Phone suggestions are offered only to logged-in users who have saved phones.
        if (App.DATA_MANAGER.isUserLogged() && App.DATA_MANAGER.getUser().getPhones() != null && !App.DATA_MANAGER.getUser().getPhones().isEmpty()) {
            List<String> phoneHints = new ArrayList<>();
            for (Phone phone : App.DATA_MANAGER.getUser().getPhones()) {
                // 12 digits are formatted as "+XX XXX XXX-XX-XX"
                if (phone.getTitle().length() == 12) {
                    // For example "380501234567" becomes "+38 050 123-45-67"; titles of any other
                    // length give no hint.
                    String ans = "+" + phone.getTitle().substring(0, 2) + " " +
                            phone.getTitle().substring(2, 5) + " " +
                            phone.getTitle().substring(5, 8) + "-" +
                            phone.getTitle().substring(8, 10) + "-" +
                            phone.getTitle().substring(10);
                    phoneHints.add(ans);
                }
            }
            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, phoneHints);
            vPhone.setAdapter(adapter);
        }
    }

    private void refreshCity() {
        // The current city is written to the log and to crash reports so that failures can be tied
        // to the chosen city.
        LOG.e("city " + new Gson().toJson(mCity));

        if (Fabric.isInitialized()) {
            Crashlytics.setString("City", new Gson().toJson(mCity));
        }
        // This undoes the red "must choose city" state set by validate before the city is shown
        // again.
        if (vCityTitle.getText().toString().equalsIgnoreCase(getString(R.string.contact_data_must_choose_city))) {
            vCityTitle.setText(R.string.contact_data_choose_city);
            vCityTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        }
        // With no city, no delivery request is sent and the region and district lines are hidden.
        if (mCity == null) {
            vCityTitle.setText(R.string.contact_data_choose_city);
            vDistrict.setVisibility(View.GONE);
            vRegion.setVisibility(View.GONE);
        } else {
            vCityTitle.setText(mCity.getTitle());
            // This analytics event fires on every refresh with a city, including the first fill in
            // onViewCreated and after login.
            GtmManager.getInstance().sendEventCheckoutCityChooseClick(mCity.getTitle());
            vDistrict.setVisibility(TextUtils.isEmpty(mCity.getDistrict()) ? View.GONE : View.VISIBLE);
            // The text is set even when the line is hidden for an empty district.
            vDistrict.setText(getString(R.string.choose_city_district, mCity.getDistrict()));
            vRegion.setVisibility(TextUtils.isEmpty(mCity.getRegion()) ? View.GONE : View.VISIBLE);
            vRegion.setText(getString(R.string.choose_city_region, mCity.getRegion()));
            // A region made of several words is shown as it is instead of through the template; a
            // single-word region keeps the templated text.
            if (mCity.getRegion() != null && mCity.getRegion().split(" ").length > 1) {
                vRegion.setText(mCity.getRegion());
            }
            // The id is stored before the request so that onEvent can compare the answer's cityId
            // with mCity.
            mCheckoutData.setCityId(mCity.getId());

            getCheckoutData();
        }
    }

    private void getCheckoutData() {
        // The flag is cleared only in onEvent, and only for an answer that matches the current
        // city.
        mDataLoading = true;
        App.API_MANAGER.getCheckoutData(mCheckoutData.getCityId(), mCheckoutData.getOffers());
    }

    /**
     * A successful answer for a different city, such as a request overtaken by a newer choice, is
     * ignored. Code 152 means the cart exceeds an offer limit; it and any other non-zero code
     * close the activity after a toast.
     */
    public void onEvent(GetCheckoutDataEvent event) {
        if (event.result.getCode() == 0) {
            if (mCity != null && event.cityId == mCity.getId()) {
                // When some order cannot be delivered, the city is dropped. refreshCity with null
                // sends no new request, and a pending open is cancelled, so the next continue
                // fails validation until a city is chosen.
                if (isDeliveryAvailable(event.result.getResult().getOrders())) {
                    mCheckoutData.setData(event.result.getResult());

                    if (mOpenCheckout) {
                        openCheckout();
                    }
                } else {
                    mCity = null;
                    refreshCity();
                    mOpenCheckout = false;
                }

                mDataLoading = false;
                // This hides the loader that onContinueClick showed while waiting.
                showLoading(false);
            }
        } else if (event.result.getCode() == 152) {
            Toast.makeText(getContext(), R.string.contact_data_cart_offers_limit, Toast.LENGTH_LONG).show();
            getActivity().finish();
        } else {
            Toast.makeText(getContext(), R.string.request_failure, Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }

    /**
     * Returns false at the first order whose combinations are null, after a toast listing its
     * offer ids; an empty list returns true.
     */
    private boolean isDeliveryAvailable(ArrayList<GetCheckoutDataResult.Order> orders) {
        for (GetCheckoutDataResult.Order order : orders) {
            if (order.getCombinations() == null) {
                LOG.i("no_delivery for " + order.getGroupedOrderId());
                String ids = String.valueOf(order.getOffersIds());
                Toast.makeText(getActivity(), getString(R.string.contact_data_no_delivery, ids), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    @OnClick (R.id.tv_auth)
    public void onAuthClick() {
        // The result comes back as REQUEST_CODE_AUTH, where the form is refilled from the new
        // user.
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_CODE_AUTH);
        GtmManager.getInstance().sendEventCheckoutSignInClick();
    }

    @OnClick (R.id.ll_city)
    public void onCityClick() {
        GtmManager.getInstance().sendOpenScreenEvent("CheckoutSelectRegion");
        App.ACTIVITY_MEDIATOR.showChooseCityForResult(this, REQUEST_CODE_CITY);
    }

    @OnClick (R.id.b_continue)
    public void onContinueClick() {
        GtmManager.getInstance().sendEventCheckoutOrderProceedClick();
        // After validate passes, mCity is non-null, so the dereference below cannot fail.
        if (validate()) {
            saveData();
            // Only digits are kept: "+38 050 123-45-67" becomes "380501234567", and that number is
            // used for both the phone id and the phone value.
            String phoneId = Utils.getPhoneId(vPhone.getText().toString().replaceAll("[^\\d]", ""));
            AddOrderMC.User user = new AddOrderMC.User(new AddOrderMC.City(mCity.getId()), vName.getText().toString(),
                    new AddOrderMC.User.Phone(phoneId, vPhone.getText().toString().replaceAll("[^\\d]", "")), null);
            // Email is optional here; openCheckout may still require it for guests.
            if (vEmail.length() > 0) {
                user.setEmail(vEmail.getText().toString());
            }
            mCheckoutData.setUser(user);
            // While delivery data is loading, checkout is deferred behind a loader and onEvent
            // calls openCheckout when it arrives.
            if (mDataLoading) {
                showLoading(R.string.data_sending);
                mOpenCheckout = true;
            } else {
                openCheckout();
            }
        }
    }

    /**
     * Every check runs even after a failure, so each invalid field shows its error at once; the
     * list of failed fields is sent to analytics.
     */
    private boolean validate() {
        java.util.List<String> errorFields = new ArrayList<>();
        if (mCity == null) {
            vCityTitle.setText(R.string.contact_data_must_choose_city);
            vCityTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_red));
            errorFields.add("city");
        }
        if (TextUtils.isEmpty(vName.getText())) {
            vName.setError(getString(R.string.required_field));
            errorFields.add("name");
        } else if (!Utils.isValid("user_name", vName.getText().toString())) {
            vName.setError(getString(R.string.common_error_name));
            errorFields.add("name");

        }
        // "+38 050 123-45-67" passes because it has 12 digits and starts with "+38 0"; "+38 050
        // 123-45" has only 10 digits and gets the invalid-phone error.
        if (TextUtils.isEmpty(vPhone.getText()) || vPhone.getText().toString().equalsIgnoreCase("+38 0")) {
            vPhone.setError(getString(R.string.required_field));
            errorFields.add("phone");
        } else if (vPhone.getText().toString().replaceAll("[^\\d]", "").length() != 12 || !vPhone.getText().toString().startsWith("+38 0")) {
            vPhone.setError(getString(R.string.contact_data_invalid_phone));
            errorFields.add("phone");
        }

        // Email is checked only when it is not blank.
        if (!TextUtils.isEmpty(vEmail.getText().toString().trim()) && !Utils.isValid("email", vEmail.getText().toString())) {
            vEmail.setError(getString(R.string.common_error_email));
            errorFields.add("email");
        }
        if (errorFields.size() != 0) {
            GtmManager.getInstance().sendEventCheckoutContactDataError(errorFields);
        }
        return (errorFields.size() == 0);
    }

    private void openCheckout() {
        // The flag is cleared first so that a deferred open cannot run twice.
        mOpenCheckout = false;
        if (App.DATA_MANAGER.isUserLogged()) {
            App.ACTIVITY_MEDIATOR.showCheckoutForResult(this, mCheckoutData, REQUEST_CODE_CHECKOUT);
        } else {
            // For guests, a required but blank email stops here with an error; otherwise the
            // trimmed email, which may be empty, is checked for an existing account.
            if (mCheckoutData.isNeedEmail() && TextUtils.isEmpty(vEmail.getText().toString().trim())) {
                vEmail.setError(getString(R.string.required_field));
            } else {
                App.API_MANAGER.isUserExist(vEmail.getText().toString().trim(), new Callback<IsUserExistResult>() {
                    @Override
                    public void callback(IsUserExistResult result) {
                        if (result.getCode() == 0 && result.getResult() != null &&
                                result.getResult().getRecords() != null && !result.getResult().getRecords().isEmpty()) {
                            // Only the first record is read. An existing account offers either
                            // login with the email prefilled or clearing the email to enter
                            // another one.
                            if (result.getResult().getRecords().get(0).isUserExist()) {
                                new AlertDialog.Builder(getContext())
                                        .setMessage(R.string.contact_data_user_exist)
                                        .setPositiveButton(R.string.contact_data_enter_to_account, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                App.ACTIVITY_MEDIATOR.showAuthChooser(ContactDataFragmentNew.this, vEmail.getText().toString(), REQUEST_CODE_AUTH_NEED);
                                            }
                                        })
                                        .setNegativeButton(R.string.contact_data_change_email, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                vEmail.setText("");
                                                vEmail.setSelection(0);
                                                vEmail.requestFocus();
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                App.ACTIVITY_MEDIATOR.showCheckoutForResult(ContactDataFragmentNew.this, mCheckoutData, REQUEST_CODE_CHECKOUT);
                            }
                        } else {
                            // A failed or empty answer is logged and shown as a toast, and
                            // checkout is not opened.
                            Crashlytics.logException(new Exception("isUserExist bad answer :("));
                            Toast.makeText(getActivity(), R.string.contact_data_error_is_user_exist, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    private void saveData() {
        // These values are restored in onCreate for a later guest checkout; the phone is stored as
        // digits only.
        App.getInstance().getPreferenceManager().storeName(vName.getText().toString().trim());
        App.getInstance().getPreferenceManager().storeCity(mCity);
        App.getInstance().getPreferenceManager().storePhone(vPhone.getText().toString().replaceAll("[^\\d]", ""));
        App.getInstance().getPreferenceManager().storeEmail(vEmail.getText().toString().trim());
    }
}
