/*
 * Composite button that inflates its own layout into this LinearLayout, binds the child views with
 * ButterKnife, and applies styled XML attributes for label text, background, text color, icon with
 * tint and text size. The public setters change the same child views, so XML and code both end up
 * on the inner views. Clicks land on the inner background view, which this class listens to and
 * forwards to the listener last passed to setOnClickListener.
 */
package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ViewIds;

/**
 * Custom Material Button view.
 */
public class MaterialButton extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.iv_image)
    ImageView vImage;
    @BindView(R.id.tv_text)
    TextView vText;
    @BindView(R.id.v_blur)
    View vBlur;
    @BindView(R.id.ll_background)
    LinearLayout vBackground;

    /**
     * Caller's listener, kept here rather than on this view so that clicks on vBackground reach it
     * through onClick; while it is null, clicks are ignored.
     */
    private android.view.View.OnClickListener clickListener;

    public MaterialButton(Context context) {
        this(context, null);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads only the attributes in the requested array; attrs may be null when the view is
        // built from code, and then every lookup returns its default. defStyle goes to super but
        // not to this lookup.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, ViewIds.Styleables.MaterialButton);
        applyStyledAttributes(attributes);
    }

    /**
     * Parse all attributes.
     *
     * @param attrs attribute values
     */
    private void applyStyledAttributes(TypedArray attrs) {
        // Inflation and binding must come first, because every step below writes into the bound
        // child views.
        inflate(getContext(), R.layout.view_material_button, this);
        ButterKnife.bind(this);

        // Each index is a position within ViewIds.Styleables.MaterialButton; a 0 default marks the
        // attribute as absent, and each later step skips that case.
        String labelText = attrs.getString(19);
        int btnBgResId = attrs.getResourceId(6, 0);
        int btnIconResId = attrs.getResourceId(14, 0);
        int btnTextColorResId = attrs.getResourceId(20, 0);
        int btnIconNewResId = attrs.getResourceId(15, 0);
        float btnTextSizePx = attrs.getDimensionPixelSize(21, 0);

        // Recycled once all values are copied into locals; the TypedArray must not be read after
        // this.
        attrs.recycle();

        vText.setText(labelText);
        if (btnBgResId != 0) {
            setBackgroundResource(btnBgResId);
        }
        if (btnTextColorResId != 0) {
            setTextColor(btnTextColorResId);
        }
        // An icon id of 0 hides the image view instead of leaving whatever image the layout had.
        setIconWithTint(btnIconResId, btnIconNewResId);
        setTextSize(btnTextSizePx);
        // The listener sits on the inner background view, not on this layout, so the overridden
        // setOnClickListener only stores the callback.
        vBackground.setOnClickListener(this);
    }

    /**
     * Set button label text size.
     */
    public void setTextSize(float size) {
        // Size is in pixels; 0 or less, as when the attribute is missing, keeps the text size from
        // the layout.
        if (size > 0) {
            vText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Set button drawable and color tinting.
     *
     * @param drawable image drawable
     * @param tintColorRes color res
     */
    public void setIconWithTint(int drawable, int tintColorRes) {
        if (drawable == 0) {
            vImage.setVisibility(GONE);
        } else {
            vImage.setVisibility(VISIBLE);
            vImage.setImageResource(drawable);
            if (tintColorRes != 0) {
                // From API 23 the color is resolved against the theme and applied as a tint on the
                // wrapped drawable; older versions put a SRC_ATOP color filter on the image view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Drawable wrapDrawable = DrawableCompat.wrap(vImage.getDrawable());
                    DrawableCompat.setTint(wrapDrawable, getContext().getResources().getColor(tintColorRes, getContext().getTheme()));
                } else {
                    vImage.setColorFilter(ContextCompat.getColor(getContext(), tintColorRes), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    /**
     * Redirected to the inner background view, so both the styled background and later calls paint
     * vBackground rather than this layout.
     */
    @Override
    public void setBackgroundResource(int resid) {
        vBackground.setBackgroundResource(resid);
    }

    /**
     * Set button text color.
     *
     * @param color color res
     */
    public void setTextColor(int color) {
        // Takes a color resource id, not a color value; it is resolved through the context.
        vText.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Set label text.
     *
     * @param text text to set
     */
    public void setText(String text) {
        vText.setText(text);
    }

    /**
     * Set listener notified when the button background is clicked.
     *
     * @param l click listener
     */
    @Override
    public void setOnClickListener(@Nullable android.view.View.OnClickListener l) {
        clickListener = l;
    }

    @Override
    public void onClick(View view) {
        // view is the clicked inner background view, not this MaterialButton.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }
}
