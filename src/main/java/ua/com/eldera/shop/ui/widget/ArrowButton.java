/*
 * Inflates a row with a text label, optional top and bottom divider lines and a clickable
 * background, and reads its text, divider choice and text color from XML attributes at
 * construction. Clicks on the inner background go through this widget's onClick to the listener
 * last passed to setOnClickListener, so callers attach listeners to the widget as usual. Dividers
 * can be changed later through the top-divider methods, and setText replaces the label.
 */
package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.utils.Utils;

public class ArrowButton extends LinearLayout implements View.OnClickListener {

    /**
     * Compared case-insensitively with the arrowDivider attribute; any other value, or none,
     * leaves both dividers as the layout declares them.
     */
    private static final String DIVIDER_TOP = "top";
    private static final String DIVIDER_BOTTOM = "bottom";

    @BindView(R.id.rl_background) RelativeLayout vBackground;
    @BindView(R.id.v_divider_top) View vDividerTop;
    @BindView(R.id.tv_text) TextView vText;
    @BindView(R.id.v_divider_bottom) View vDividerBottom;

    private View.OnClickListener mListener;

    public ArrowButton(Context context) {
        this(context, null);
    }

    public ArrowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        inflate(getContext(), R.layout.view_arrow_button, this);
        ButterKnife.bind(this);
        // A zero default from getResourceId means no color was given, and the attribute array is
        // recycled once all three values are read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArrowButton, 0, 0);
        String text = a.getString(R.styleable.ArrowButton_arrowText);
        String divider = a.getString(R.styleable.ArrowButton_arrowDivider);
        int textColor = a.getResourceId(R.styleable.ArrowButton_arrowTextColor, 0);
        a.recycle();

        vText.setText(text);
        // The two checks are independent, but one string can equal only one of them, so XML can
        // show at most one divider.
        if(DIVIDER_TOP.equalsIgnoreCase(divider)){
            vDividerTop.setVisibility(VISIBLE);
        }
        if(DIVIDER_BOTTOM.equalsIgnoreCase(divider)){
            vDividerBottom.setVisibility(VISIBLE);
        }
        if(textColor != 0){
            vText.setTextColor(ContextCompat.getColor(getContext(), textColor));
        }

        // The listener goes on the inner background rather than on this layout, because the
        // overridden setOnClickListener below only stores the listener.
        vBackground.setOnClickListener(this);
    }

    /**
     * Stores the listener instead of calling super, so the layout itself gets no click listener;
     * passing null turns background clicks into no-ops.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if(mListener != null){
            mListener.onClick(v);
        }
    }

    public void showTopDivider(){
        vDividerTop.setVisibility(VISIBLE);
    }

    public void hideTopDivider(){
        vDividerTop.setVisibility(GONE);
    }

    /**
     * Unlike the attribute text set in init, this text goes through Utils.fromHtml first.
     */
    public void setText(String text){
        vText.setText(Utils.fromHtml(text));
    }
}
