/*
 * Renders a product's status label, an optional old price and the current price for a Goods item.
 * Construction inflates a fixed layout, binds the four text views and reads the XML attributes
 * once. The visibility flags and old-price position from those attributes are kept in fields.
 * bindData then combines those fields with the item's status string and prices to decide, for each
 * view, its text, its colour and whether it is shown, removed or hidden while keeping its space.
 * Small predicates over a shared case-insensitive status lookup hold the status and price rules.
 */
package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.ui.interfaces.BindData;

public class PriceViewNew extends LinearLayout implements BindData<Goods> {
    /**
     * Value of the positionOldPrice attribute that puts the old price above the price; any other
     * value, or no value at all, uses the view on the right.
     */
    private static final String POSITION_TOP = "top";

    @BindView(R.id.tv_status) TextView status;
    @BindView(R.id.tv_old_price_right) TextView oldPriceRight;
    @BindView(R.id.tv_old_price_top) TextView oldPriceTop;
    @BindView(R.id.tv_price) TextView price;

    /**
     * Set once in init from XML and read on every bindData call; null when the attribute is
     * absent.
     */
    String positionOldPrice;
    boolean isOldPriceVisible;
    boolean isStatusVisible;

    public PriceViewNew(Context context) {
        this(context, null);
    }

    public PriceViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * The layout must be inflated and bound before any view is touched below, and the typed array
     * is recycled only after every attribute has been read.
     */
    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.view_price_new, this);
        ButterKnife.bind(this);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PriceViewNew, defStyle, 0);
        isStatusVisible = typedArray.getBoolean(R.styleable.PriceViewNew_statusVisible, true);
        isOldPriceVisible = typedArray.getBoolean(R.styleable.PriceViewNew_oldPriceVisible, true);
        // A size of 0 means the attribute was not set, so the checks below keep the text size from
        // the layout.
        float textSizeStatus = typedArray.getDimensionPixelSize(R.styleable.PriceViewNew_statusTextSize, 0);
        float textSizeOldPrice = typedArray.getDimensionPixelSize(R.styleable.PriceViewNew_oldPriceTextSize, 0);
        float textSizePrice = typedArray.getDimensionPixelSize(R.styleable.PriceViewNew_priceTextSize, 0);
        positionOldPrice = typedArray.getString(R.styleable.PriceViewNew_positionOldPrice);

        status.setVisibility(isStatusVisible ? VISIBLE : GONE);

        if (textSizeStatus > 0) {
            status.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeStatus);
            status.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeStatus);
        }

        // Only one old-price view is ever used: top when the attribute equals "top" ignoring case,
        // right otherwise, including null. Removing the other one here means bindData never has to
        // touch it.
        if (isOldPriceVisible) {
            if (textSizeOldPrice > 0) {
                oldPriceRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeOldPrice);
                oldPriceTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeOldPrice);
            }
            if (POSITION_TOP.equalsIgnoreCase(positionOldPrice)) {
                oldPriceTop.setVisibility(VISIBLE);
                oldPriceRight.setVisibility(GONE);
            } else {
                oldPriceTop.setVisibility(GONE);
                oldPriceRight.setVisibility(VISIBLE);
            }
        } else {
            oldPriceTop.setVisibility(GONE);
            oldPriceRight.setVisibility(GONE);
        }

        if (textSizePrice > 0) {
            price.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePrice);
        }
        typedArray.recycle();
    }

    @Override
    public void bindData(Goods data) {
        // The status line needs both the XML flag and the per-item rule. The item rule also
        // guarantees a non-null status before the switch statements read it.
        if (isStatusVisible && isStatusVisible(data)) {
            status.setText(getStatusText(data));
            status.setTextColor(getStatusColor(data));
            status.setVisibility(VISIBLE);
        } else {
            status.setVisibility(GONE);
        }

        // When old prices are off in XML nothing is done here, since init already set both views
        // to GONE.
        if (isOldPriceVisible) {
            if (isOldPriceAvailable(data)) {
                if (POSITION_TOP.equalsIgnoreCase(positionOldPrice)) {
                    // Locale.FRANCE groups thousands with a space-like separator, so an old price
                    // of 12500 prints as "12 500" followed by the currency string.
                    oldPriceTop.setText(String.format(Locale.FRANCE, "%,d %s", data.getOldPrice(), data.getCurrency()));
                    oldPriceTop.setVisibility(VISIBLE);
                } else {
                    oldPriceRight.setText(String.format(Locale.FRANCE, "%,d %s", data.getOldPrice(), data.getCurrency()));
                    oldPriceRight.setVisibility(VISIBLE);
                }
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so the layout does not shift
                // between items with and without an old price.
                if (POSITION_TOP.equalsIgnoreCase(positionOldPrice)) {
                    oldPriceTop.setVisibility(INVISIBLE);
                } else {
                    oldPriceRight.setVisibility(INVISIBLE);
                }
            }
        }

        // A zero price or a status outside the listed ones leaves a blank slot that still takes
        // space. Otherwise the text colour shows whether the item can be bought.
        if (isPriceAvailable(data)) {
            price.setText(String.format(Locale.FRANCE, "%,d %s", data.getPrice(), data.getCurrency()));
            price.setVisibility(VISIBLE);
            price.setTextColor(getPriceColor(data));
        } else {
            price.setVisibility(INVISIBLE);
        }
    }

    /**
     * Matches the status case-sensitively; any value not listed falls back to the unavailable
     * label.
     */
    private String getStatusText(Goods data) {
        String result;
        switch (data.getStatus()) {
            case "available":
                result = getResources().getString(R.string.goods_status_available);
                break;
            case "unavailable":
                result = getResources().getString(R.string.goods_status_unavailable);
                break;
            case "waiting_for_supply":
                result = getResources().getString(R.string.goods_status_waiting_for_supply);
                break;
            case "call":
                result = getResources().getString(R.string.goods_status_call);
                break;
            case "limited":
                result = getResources().getString(R.string.goods_status_limited);
                break;
            case "archive":
                result = getResources().getString(R.string.goods_status_archive);
                break;
            case "out_of_stock":
                result = getResources().getString(R.string.goods_status_out_of_stock);
                break;
            case "hidden":
                result = getResources().getString(R.string.goods_status_hidden);
                break;
            default:
                result = getResources().getString(R.string.goods_status_unavailable);
        }
        return result;
    }

    /**
     * Only three statuses get their own colour; every other status, hidden and archive included,
     * is dark grey.
     */
    private @ColorInt int getStatusColor(Goods data) {
        @ColorInt int result;
        switch (data.getStatus()) {
            case "available":
                result = ContextCompat.getColor(getContext(), R.color.text_green);
                break;
            case "limited":
                result = ContextCompat.getColor(getContext(), R.color.text_orange);
                break;
            case "waiting_for_supply":
                result = ContextCompat.getColor(getContext(), R.color.text_purple);
                break;
            default:
                result = ContextCompat.getColor(getContext(), R.color.text_grey_dark);
        }
        return result;
    }

    private @ColorInt int getPriceColor(Goods data) {
        @ColorInt int result;

        if (GoodsManager.isBuyAvailable(data)) {
            result = ContextCompat.getColor(getContext(), R.color.text_black);
        } else {
            result = ContextCompat.getColor(getContext(), R.color.text_grey_light);
        }
        return result;
    }

    /**
     * A non-null status is shown unless the price is not positive and the status is available or
     * limited. Example: available with price 0 gives false, archive with price 0 gives true, and
     * limited with price 500 gives true.
     */
    private boolean isStatusVisible(Goods data) {
        return data.getStatus() != null && (data.getPrice() > 0 || !inStatus(data.getStatus(), "available", "limited"));
    }

    /**
     * True only when the old price is positive and above the current price and the item is
     * available or limited. Example: old 1200, price 999 and limited gives true; old 999 and price
     * 999 gives false.
     */
    private boolean isOldPriceAvailable(Goods data) {
        return data.getOldPrice() > 0 && data.getOldPrice() > data.getPrice() &&
                inStatus(data.getStatus(), "available", "limited");
    }

    private boolean isPriceAvailable(Goods data) {
        return data.getPrice() > 0 &&
                inStatus(data.getStatus(), "available", "limited", "out_of_stock",
                        "unavailable", "waiting_for_supply");
    }

    /**
     * Compares case-insensitively against each listed status and stops at the first hit. A null
     * current status never matches, so it gives false.
     */
    private boolean inStatus(String currentStatus, String... statuses) {
        boolean result = false;
        for (String status : statuses) {
            if (status.equalsIgnoreCase(currentStatus)) {
                result = true;
                break;
            }
        }
        return result;
    }

}
