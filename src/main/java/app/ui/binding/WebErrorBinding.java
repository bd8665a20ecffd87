/*
 * Binds a coordinator-layout root to a button, a check box, a LinearLayout, an error view and a
 * web view. bind looks them up in that order, each only after the previous one was found. The
 * private constructor stores them with the root that getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ErrorView;

public final class WebErrorBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final Button button;

    public final CheckBox checkBox;

    public final LinearLayout layout;

    public final ErrorView errorView;

    public final WebView webView;

    private WebErrorBinding(CoordinatorLayout rootView, Button button, CheckBox checkBox,
            LinearLayout layout, ErrorView errorView, WebView webView) {
        this.rootView = rootView;
        this.button = button;
        this.checkBox = checkBox;
        this.layout = layout;
        this.errorView = errorView;
        this.webView = webView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static WebErrorBinding bind(View rootView) {
        // Reassigned before each lookup; whichever lookup returns null leaves its own id here for
        // the error message.
        int id;
        missingId: {
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button != null) {
                id = R.id.checkbox;
                CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
                if (checkBox != null) {
                    id = R.id.layout;
                    LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
                    if (layout != null) {
                        id = R.id.error_view;
                        ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
                        if (errorView != null) {
                            id = R.id.web_view;
                            WebView webView = ViewBindings.findChildViewById(rootView, id);
                            if (webView != null) {
                                // The root is cast only once all five children are found, so a
                                // root that is not a CoordinatorLayout throws ClassCastException
                                // here rather than the missing-view error.
                                return new WebErrorBinding((CoordinatorLayout) rootView, button,
                                        checkBox, layout, errorView, webView);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // For example, a layout that has the button but no checkbox leaves id at R.id.checkbox,
        // and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
