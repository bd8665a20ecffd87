/*
 * Shows a call-center phone number inside a card and opens the dialer for it when the card is
 * tapped. init inflates the layout and caches the number text and card views that both
 * setPhoneNumber overloads use. The Category overload picks one of two fixed numbers, depending on
 * whether the category is BT_CAT_ID or its mpath contains that id, and passes the result to the
 * CallCenterNumber overload.
 */
package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.orders.CallCenterNumber;

public class PhoneButton extends RelativeLayout {

    /**
     * Category id that selects the household number, matched both as the category's own id and
     * inside its mpath.
     */
    public static final int BT_CAT_ID = 80025;

    /**
     * Each title is the displayed text; the paired number is what is handed to the dialer.
     */
    private static final String HOUSEHOLD_APP_PHONE_TITLE = "(000) 000-00-01";
    private static final String HOUSEHOLD_APP_PHONE_NUMBER = "(+00)0000000001";

    private static final String DEFAULT_PHONE_TITLE = "(000) 000-00-02";
    private static final String DEFAULT_PHONE_NUMBER = "(+00)0000000002";

    private TextView phoneNumber;
    private CardView cardView;

    public PhoneButton(Context context) {
        this(context, null);
    }

    public PhoneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Must run before either setPhoneNumber, since both use the views looked up here; the
     * constructor calls it.
     */
    public void init(AttributeSet attrs){
        inflate(getContext(), R.layout.view_phone, this);
        phoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        cardView = (CardView) findViewById(R.id.cv_phone);
    }

    public void setPhoneNumber(Category category) {
        // Matches the category itself or any category whose mpath contains the id as a whole number,
        // so an mpath containing "800251" does not match. A null mpath throws.
        boolean isHouseholdAppliances = category.getId() == BT_CAT_ID || category.getMpath().matches(
                ".*(?<!\\d)" + BT_CAT_ID + "(?!\\d).*");
        // Either branch builds a new CallCenterNumber that the overload below captures in its
        // click listener.
        setPhoneNumber(isHouseholdAppliances ? new CallCenterNumber(HOUSEHOLD_APP_PHONE_TITLE,
                        HOUSEHOLD_APP_PHONE_NUMBER)
                : new CallCenterNumber(DEFAULT_PHONE_TITLE,
                        DEFAULT_PHONE_NUMBER));
    }

    /**
     * Each call replaces the card's click listener, so taps dial the number that matches the title
     * shown by the latest call. The analytics event is sent before the dialer opens.
     */
    public void setPhoneNumber(final CallCenterNumber phone){
        phoneNumber.setText(phone.getTitle());
        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GtmManager.getInstance().sendEventPhoneNumberClick();
                App.ACTIVITY_MEDIATOR.showDialer(getContext(), phone.getValue());
            }
        });
    }
}
