/*
 * Binds a CoordinatorLayout page holding a StateView and a WebView. bind casts the root to serve
 * as coordinatorLayout and finds the two children by numeric id in order. It then either builds
 * the instance or throws naming the first absent id.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;

public final class WebPageStateBinding implements ViewBinding {
    private final @NonNull CoordinatorLayout rootView;

    /**
     * Same object as rootView, filled by casting the root rather than by a lookup.
     */
    public final @NonNull CoordinatorLayout coordinatorLayout;

    public final @NonNull StateView stateView;

    public final @NonNull WebView webView;

    private WebPageStateBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CoordinatorLayout coordinatorLayout, @NonNull StateView stateView,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.coordinatorLayout = coordinatorLayout;
        this.stateView = stateView;
        this.webView = webView;
    }

    @Override
    public @NonNull CoordinatorLayout getRoot() {
        return rootView;
    }

    public static @NonNull WebPageStateBinding bind(@NonNull View rootView) {
        // Cast before the lookups, so a root of another type throws ClassCastException before any
        // child is searched.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

        // Each lookup stores its id first, so the error names the first missing view.
        int id;
        missingId: {
            id = 2131364651;
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            id = 2131364700;
            // The WebView lookup runs only when the StateView was found; if both are absent, only
            // the StateView id is reported.
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new WebPageStateBinding((CoordinatorLayout) rootView, coordinatorLayout, stateView,
                    webView);
        }
        // For example, with the StateView present and the WebView absent, id holds the second id
        // and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
