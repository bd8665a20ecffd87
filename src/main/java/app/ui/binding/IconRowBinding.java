/*
 * Binds a LinearLayout root to a left icon, a right icon and a text view. bind finds them in that
 * order, and the constructor stores them with the root, which appears both as container and
 * through getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class IconRowBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView leftIcon;

    public final ImageView rightIcon;

    public final LinearLayout container;

    public final TextView textView;

    private IconRowBinding(LinearLayout rootView, ImageView leftIcon, ImageView rightIcon,
            LinearLayout container, TextView textView) {
        this.rootView = rootView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.container = container;
        this.textView = textView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static IconRowBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.left_icon;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon != null) {
                id = R.id.right_icon;
                ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
                if (rightIcon != null) {
                    // The root is cast between the icon lookups and the text lookup, so a root
                    // that is not a LinearLayout throws ClassCastException only after both icons
                    // are found.
                    LinearLayout container = (LinearLayout) rootView;
                    id = R.id.text_view;
                    TextView textView = ViewBindings.findChildViewById(rootView, id);
                    if (textView != null) {
                        return new IconRowBinding((LinearLayout) rootView, leftIcon, rightIcon,
                                container, textView);
                    }
                }
            }
            break missingId;
        }
        // id still holds the last id tried, so a layout that lacks right_icon yields a message
        // naming the right_icon resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
