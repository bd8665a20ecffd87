/*
 * Shows delivery, payment and guarantee information for one offer in a chosen city. onCreate picks
 * the city from three sources in turn: the stored checkout-info city, then the logged-in user's
 * first address if it has a nonzero id and a title, then the general stored city. With no city,
 * onResume opens the city chooser. With a city whose data is not yet loaded, it requests the info
 * instead. onActivityResult applies and stores a newly chosen city and requests again. The
 * response arrives in onEvent, which fills the views and marks the data as loaded.
 */
package ua.com.eldera.shop.ui.fragment.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Address;
import ua.com.eldera.shop.model.dto.User;
import ua.com.eldera.shop.model.eventbus.GetOfferCheckoutInfoEvent;
import ua.com.eldera.shop.ui.adapter.CheckoutInfoDeliveriesAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class OfferCheckoutInfoFragment extends BaseFragmentNew {

    /**
     * Created in onViewCreated and filled only by onEvent with the delivery short descriptions.
     */
    private CheckoutInfoDeliveriesAdapter mCheckoutInfoDeliveriesAdapter;

    @BindView(R.id.tv_title) TextView vCityTitle;
    @BindView(R.id.tv_region) TextView vRegion;
    @BindView(R.id.tv_district) TextView vDistrict;
    @BindView(R.id.ll_checkout_info) LinearLayout vLayoutCheckoutInfo;
    @BindView(R.id.rv_deliveries) RecyclerView vListDeliveries;
    @BindView(R.id.tv_no_delivery) TextView vNoDelivery;
    @BindView(R.id.tv_payments) TextView vPayments;
    @BindView(R.id.ll_guarantee) LinearLayout vLayoutGuarantee;
    @BindView(R.id.tv_guarantee) TextView vGuarantee;
    @BindView(R.id.iv_guarantee_info) ImageView vGuaranteeInfo;

    /**
     * Read from the "goods_id" argument and sent with the city id in every info request.
     */
    private int mOfferId;
    /**
     * Shared by onResume and onCityClick when opening the chooser, and matched in onActivityResult
     * to recognise its result.
     */
    private static final int REQUEST_CODE_CITY = 1;
    /**
     * A null city means none is known yet, which makes onResume open the chooser instead of
     * loading data.
     */
    private Address.City mCity;
    /**
     * Set only after a successful response, so later resumes do not request again; a failed
     * response leaves it false and the next resume retries.
     */
    private boolean mIsDataLoaded;

    public static OfferCheckoutInfoFragment newInstance(int offerId) {
        OfferCheckoutInfoFragment fragment = new OfferCheckoutInfoFragment();
        Bundle args = new Bundle();
        args.putInt("goods_id", offerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written in newInstance.
        mOfferId = getArguments().getInt("goods_id");
        mCity = App.getInstance().getPreferenceManager().restoreCheckoutInfoCity();

        // Only the user's first address is considered, and only when no checkout-info city was
        // stored.
        if (mCity == null && App.DATA_MANAGER.isUserLogged()) {
            User user = App.DATA_MANAGER.getUser();
            if (user.getAddresses() != null && user.getAddresses().size() > 0) {
                mCity = user.getAddresses().get(0).getCity();
                // An id of 0 or a missing title is treated as no usable city, so the preference
                // city below is tried instead.
                if (mCity.getId() == 0 || mCity.getTitle() == null) {
                    mCity = null;
                }
            }
        }

        if (mCity == null) {
            //load city from preferences
            mCity = App.getInstance().getPreferenceManager().restoreCity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_checkout_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCheckoutInfoDeliveriesAdapter = new CheckoutInfoDeliveriesAdapter();

        // The list neither takes focus nor runs its own nested scrolling.
        vListDeliveries.setFocusable(false);
        vListDeliveries.setLayoutManager(new LinearLayoutManager(getActivity()));
        vListDeliveries.setNestedScrollingEnabled(false);
        vListDeliveries.setAdapter(mCheckoutInfoDeliveriesAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The chooser's answer comes back through onActivityResult with REQUEST_CODE_CITY.
        if (mCity == null) {
            GtmManager.getInstance().sendOpenScreenEvent("ProductPageCityChoose");
            App.ACTIVITY_MEDIATOR.showChooseCityForResult(this, REQUEST_CODE_CITY);
        } else if (!mIsDataLoaded) {
            refreshCity();
            showLoading(R.string.loading);
            getOfferCheckoutInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picking a city with the same id as the current one changes nothing and triggers no new
        // request.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CITY) {
            Address.City city = (Address.City) data.getSerializableExtra(Address.City.class.getSimpleName());

            if (mCity == null || (mCity.getId() != city.getId())) {
                mCity = city;

                //store city to preferences
                App.getInstance().getPreferenceManager().storeCheckoutInfoCity(city);

                refreshCity();
                // Old results stay hidden while the new city's data loads; onEvent shows the
                // layout again only on success.
                vLayoutCheckoutInfo.setVisibility(View.GONE);
                showLoading(R.string.loading);
                getOfferCheckoutInfo();

                GtmManager.getInstance().sendEventOfferCheckoutInfoCityChooseClick(mCity.getTitle());
                GtmManager.getInstance().sendOpenScreenEvent("ProductPageDelivery");
            }
        } else {
            // A cancelled chooser while no city is known closes the host activity, since nothing
            // can be shown without a city; with a city already set, the current data stays.
            if (mCity == null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Needs mCity to be non-null; the answer is posted back as a GetOfferCheckoutInfoEvent handled
     * by onEvent.
     */
    private void getOfferCheckoutInfo() {
        App.API_MANAGER.getOfferCheckoutInfo(mOfferId, mCity.getId());
    }

    public void onEvent(GetOfferCheckoutInfoEvent event) {
        // Success needs a non-null result, code 0 and a non-null payload; otherwise a toast
        // appears and mIsDataLoaded stays false.
        if (event.result != null && event.result.getCode() == 0 && event.result.getResult() != null) {
            vLayoutCheckoutInfo.setVisibility(View.VISIBLE);
            mCheckoutInfoDeliveriesAdapter.setItems(event.result.getResult().getDelivery().getShortDescription());
            // An empty delivery list shows the no-delivery text instead.
            vNoDelivery.setVisibility(mCheckoutInfoDeliveriesAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            vPayments.setText(Utils.fromHtml(event.result.getResult().getPayments().getShortDescription()));
            vGuarantee.setText(Utils.fromHtml(event.result.getResult().getGuarantee().getShortDescription()));

            // The info icon and the click handler exist only when a full guarantee description is
            // present.
            if (TextUtils.isEmpty(event.result.getResult().getGuarantee().getFullDescription())) {
                vGuaranteeInfo.setVisibility(View.GONE);
                // Clearing the listener removes one left by an earlier response that had a full
                // description.
                vLayoutGuarantee.setOnClickListener(null);
            } else {
                vGuaranteeInfo.setVisibility(View.VISIBLE);
                vLayoutGuarantee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The description is read from the captured event at click time and shown
                        // in an HTML dialog.
                        App.DIALOG_MEDIATOR.showHtmlDialog(getFragmentManager(), getString(R.string.offer_guarantee),
                                                           event.result.getResult().getGuarantee().getFullDescription());
                    }
                });
            }

            mIsDataLoaded = true;
        } else {
            Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG).show();
        }
        // The loading indicator is hidden on both success and failure.
        showLoading(false);
    }

    @OnClick(R.id.ll_city)
    public void onCityClick() {
        GtmManager.getInstance().sendEventOfferCheckoutInfoChangeCityClick();
        App.ACTIVITY_MEDIATOR.showChooseCityForResult(this, REQUEST_CODE_CITY);
    }

    /**
     * District and region lines are hidden when their text is empty. A region of more than one
     * word is shown as is rather than through the region template: "Kyiv Oblast" splits into 2
     * parts and is shown raw, while "Kyiv" splits into 1 part and keeps the formatted text.
     */
    private void refreshCity() {
        vCityTitle.setText(mCity.getTitle());
        vDistrict.setVisibility(TextUtils.isEmpty(mCity.getDistrict()) ? View.GONE : View.VISIBLE);
        vDistrict.setText(getString(R.string.choose_city_district, mCity.getDistrict()));
        vRegion.setVisibility(TextUtils.isEmpty(mCity.getRegion()) ? View.GONE : View.VISIBLE);
        vRegion.setText(getString(R.string.choose_city_region, mCity.getRegion()));
        if (mCity.getRegion() != null && mCity.getRegion().split(" ").length > 1)
            vRegion.setText(mCity.getRegion());
    }
}
