/*
 * Renders one selectable value of a product variant option (for example one color or one platform)
 * as a tappable tile, and reports taps with the goods that value leads to. The constructor
 * inflates the tile layout into this view, binds the background container, image and text, and
 * registers the view as its own click handler. A caller then uses setValue to pick the look from
 * the option's block type and the value's status. It uses setOnClickListener(OnClickListener) to
 * receive taps, and onClick passes on the goods stored by the latest setValue.
 */
package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.GroupsInfo;
import ua.com.eldera.shop.model.enums.VarDetailStatus;
import ua.com.eldera.shop.utils.Utils;

public class VarDetailValueView extends LinearLayout implements View.OnClickListener {

    /**
     * Callback for taps on the tile; it receives the goods passed as goodsToOpen to the most
     * recent setValue.
     */
    public interface OnClickListener {
        void onClick(Goods goods);
    }

    /**
     * Block types are compared ignoring case, so "Color" or "COLOR" in the data also select the
     * swatch look.
     */
    private static final String TYPE_COLOR = "color";
    private static final String TYPE_PLATFORM = "platform";

    @BindView(R.id.ll_background) LinearLayout vBackground;
    @BindView(R.id.iv_image) RoundedImageView vImage;
    @BindView(R.id.tv_text) TextView vText;

    /**
     * Set by setValue and handed to the listener on tap; it is whatever the caller passed, not
     * looked up here.
     */
    private Goods mGoodsToOpen;
    private OnClickListener mListener;

    public VarDetailValueView(Context context) {
        this(context, null);
    }

    public VarDetailValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VarDetailValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's views as children, which
        // ButterKnife.bind then resolves by id; binding has to follow inflation or the views are
        // not there to find.
        inflate(getContext(), R.layout.view_var_detail_value, this);
        ButterKnife.bind(this);
        // Because this class implements View.OnClickListener, this call resolves to View's own
        // setter, not the overload below that takes the nested OnClickListener, so taps arrive at
        // onClick here.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Forwards the tap; mListener has to be set through setOnClickListener(OnClickListener)
        // before the tile can be tapped.
        mListener.onClick(mGoodsToOpen);
    }

    public void setValue(GroupsInfo.VarDetail varDetail, Goods.VarDetailValue varDetailValue, Goods goodsToOpen, VarDetailStatus status) {
        // The text is set for every block type, even where it starts hidden, so the selected cases
        // below only need to reveal it.
        vText.setText(varDetailValue.getValue());
        mGoodsToOpen = goodsToOpen;
        // Color values show a swatch: the value's image when one is given, otherwise a solid fill
        // made from its color string.
        if (TYPE_COLOR.equalsIgnoreCase(varDetail.getBlockType())) {
            vText.setVisibility(GONE);
            vImage.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(varDetailValue.getImage())) {
                vImage.setImageDrawable(new ColorDrawable(Utils.stringToColor(varDetailValue.getColor())));
            } else {
                Utils.loadImage(vImage, varDetailValue.getImage());
            }
            // Unselected states change only the background; the two selected states also reveal
            // the value text under the swatch, black when the selected variant is available and
            // grey when it is not.
            switch (status) {
                case AVAILABLE:
                    setBackground(R.drawable.selector_var_detail_value);
                    break;
                case UNAVAILABLE:
                    setBackground(R.drawable.selector_var_detail_value_unavailable);
                    break;
                case NOT_EXIST:
                    setBackground(R.drawable.selector_var_detail_value_not_exist);
                    break;
                case SELECTED_AVAILABLE:
                    vText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
                    vText.setVisibility(VISIBLE);
                    setBackground(R.drawable.selector_var_detail_value_selected);
                    break;
                case SELECTED_UNAVAILABLE:
                    vText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey));
                    vText.setVisibility(VISIBLE);
                    setBackground(R.drawable.selector_var_detail_value_selected);
                    break;
            }
        } else if (TYPE_PLATFORM.equalsIgnoreCase(varDetail.getBlockType())) {
            // Platform values always load the image, with no color fallback.
            vText.setVisibility(GONE);
            vImage.setVisibility(VISIBLE);
            Utils.loadImage(vImage, varDetailValue.getImage());
            switch (status) {
                case NOT_EXIST:
                    setBackground(R.drawable.selector_var_detail_value_not_exist);
                    break;
                case UNAVAILABLE:
                    setBackground(R.drawable.selector_var_detail_value_unavailable);
                    break;
                case AVAILABLE:
                    setBackground(R.drawable.selector_var_detail_value);
                    break;
                case SELECTED_AVAILABLE:
                    vText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
                    vText.setVisibility(VISIBLE);
                    setBackground(R.drawable.selector_var_detail_value_selected);
                    break;
                case SELECTED_UNAVAILABLE:
                    vText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey));
                    vText.setVisibility(VISIBLE);
                    setBackground(R.drawable.selector_var_detail_value_selected);
                    break;
            }
        } else {
            // Any other block type shows only text, and the text color follows the status: light
            // grey for a value that does not exist, grey for unavailable, black for available; the
            // selected states share one background and differ only in text color.
            vText.setVisibility(VISIBLE);
            vImage.setVisibility(GONE);
            switch (status) {
                case NOT_EXIST:
                    vText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey_light));
                    setBackground(R.drawable.selector_var_detail_value_not_exist);
                    break;
                case UNAVAILABLE:
                    vText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey));
                    setBackground(R.drawable.selector_var_detail_value_unavailable);
                    break;
                case AVAILABLE:
                    vText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
                    setBackground(R.drawable.selector_var_detail_value);
                    break;
                case SELECTED_AVAILABLE:
                    vText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
                    setBackground(R.drawable.selector_var_detail_value_selected);
                    break;
                case SELECTED_UNAVAILABLE:
                    vText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey));
                    setBackground(R.drawable.selector_var_detail_value_selected);
                    break;
            }
        }
    }

    /**
     * Applies the drawable to the inner background container rather than to this view, and takes a
     * resource id, so it does not override View.setBackground(Drawable). From API 16 it uses
     * setBackground with a drawable resolved through ContextCompat; older versions use
     * setBackgroundResource.
     */
    @SuppressWarnings("deprecation")
    private void setBackground(int res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            vBackground.setBackground(ContextCompat.getDrawable(getContext(), res));
        } else {
            vBackground.setBackgroundResource(res);
        }
    }

    /**
     * Overload taking the nested interface, separate from View.setOnClickListener; it only stores
     * the callback that onClick invokes.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mListener = onClickListener;
    }

}
