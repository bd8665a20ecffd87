/*
 * Shows the signed-in user's name, email, phone titles and distinct city titles, and handles
 * sign-out. When the view is created it reads the user from the data manager and fills two
 * LinearLayouts with one TextView per string; if nobody is signed in it opens the home screen and
 * closes the activity instead. Sign-out clears local user data and social sessions and restores
 * the device token, then leaves the loading indicator up until a TokenEvent (go home and finish)
 * or a TokenFailureEvent (hide loading, maybe show a toast) reaches the handlers below.
 */
package ua.com.eldera.shop.ui.fragment.profile;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.vk.sdk.VKSdk;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Address;
import ua.com.eldera.shop.model.dto.Phone;
import ua.com.eldera.shop.model.dto.User;
import ua.com.eldera.shop.model.dto.session.TokenResponse;
import ua.com.eldera.shop.model.eventbus.TokenEvent;
import ua.com.eldera.shop.model.eventbus.TokenFailureEvent;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class ProfileFragment extends BaseFragmentNew {

    @BindView(R.id.text_view_name)
    TextView mNameTextView;
    @BindView(R.id.text_view_email)
    TextView mEmailTextView;
    @BindView(R.id.phones_wrapper)
    LinearLayout mPhonesWrapper;
    @BindView(R.id.cities_wrapper)
    LinearLayout mCitiesWrapper;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (App.DATA_MANAGER.isUserLogged()) {
            User user = App.DATA_MANAGER.getUser();
            mNameTextView.setText(user.getTitle());
            mEmailTextView.setText(user.getEmail());

            List<Phone> phones = user.getPhones();
            // The phone list is filled only when the user has phones; otherwise the wrapper keeps
            // whatever children it was inflated with, unlike the city list below, which is always
            // reset.
            if (phones != null && !phones.isEmpty()) {
                List<String> phonesList = new ArrayList<>();
                for (Phone phone : phones) {
                    phonesList.add(phone.getTitle());
                }
                setTableWrapper(mPhonesWrapper, phonesList);
            }

            // Keeps each city title once, in first-seen order, so addresses in Kyiv, Lviv, Kyiv
            // give ["Kyiv", "Lviv"]; addresses without a city are skipped.
            List<String> cities = new ArrayList<>();
            if (user.getAddresses() != null) {
                for (Address address : user.getAddresses()) {
                    if (address.getCity() != null && !cities.contains(address.getCity().getTitle())) {
                        cities.add(address.getCity().getTitle());
                    }
                }
            }
            setTableWrapper(mCitiesWrapper, cities);
        } else {
            App.ACTIVITY_MEDIATOR.showHome(getActivity());
            getActivity().finish();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        GtmManager.getInstance().sendOpenScreenEvent("Profile");
    }

    /**
     * Replaces the wrapper's children with one black, normal-size TextView per string, so calling
     * it again does not duplicate rows; an empty list just leaves the wrapper empty.
     */
    private void setTableWrapper(LinearLayout wrapper, List<String> data) {
        wrapper.removeAllViews();
        if (!data.isEmpty()) {
            for (String dataString : data) {
                TextView dataTextView = new TextView(getActivity());
                dataTextView.setText(dataString);
                dataTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
                // getDimension already returns pixels, so the size is set in PX units to avoid
                // scaling it a second time.
                dataTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal));
                wrapper.addView(dataTextView);
            }
        }
    }

    @OnClick(R.id.b_logout)
    void logoutClick() {
        // The loader stays visible after this method returns; only the token event handlers below
        // hide it or leave the screen.
        showLoading(true);
        GtmManager.getInstance().sendEventProfileSignOutButtonClick();
        App.getInstance().getPreferenceManager().clearUserData();
        // Resets the stored send date to zero along with clearing the user data.
        App.getInstance().getPreferenceManager().storeLastDateSendInstanceIdToken(0L);
        LoginManager.getInstance().logOut();
        VKSdk.logout();
        App.API_MANAGER.restoreDeviceAccessToken();
        App.getInstance().getGoodsManager().removeUserViewedGoods();
    }

    public void onEvent(TokenEvent event) {
        App.ACTIVITY_MEDIATOR.showHome(getActivity());
        getActivity().finish();
    }

    public void onEvent(TokenFailureEvent event) {
        showLoading(false);
        // Only HTTP errors whose body was parsed as a TokenResponse show their description; any
        // other failure just hides the loader.
        if (event.getError().getBody() instanceof TokenResponse && event.getError().getKind() == RetrofitError.Kind.HTTP) {
            TokenResponse response = (TokenResponse) event.getError().getBody();
            Toast.makeText(getActivity(), response.getErrorDescription(), Toast.LENGTH_LONG).show();
        }
    }
}
