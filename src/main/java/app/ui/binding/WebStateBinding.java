/*
 * Binds a CoordinatorLayout layout holding a StateView and a WebView, both found by id, and
 * exposes the root again as container. The root cast comes first in bind, so a root of the wrong
 * type fails with ClassCastException before any child is checked. After that, a missing child
 * yields a NullPointerException naming its id.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for a CoordinatorLayout root and its required child views.
 */
public final class WebStateBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull()
    private final androidx.coordinatorlayout.widget.CoordinatorLayout root;
    /**
     * This is the same object as root, available through a public field.
     */
    @androidx.annotation.NonNull()
    public final androidx.coordinatorlayout.widget.CoordinatorLayout container;
    @androidx.annotation.NonNull()
    public final ua.com.eldera.shop.ui.view.StateView stateView;
    @androidx.annotation.NonNull()
    public final android.webkit.WebView webView;
    
    private WebStateBinding(@androidx.annotation.NonNull()
    androidx.coordinatorlayout.widget.CoordinatorLayout root, @androidx.annotation.NonNull()
    androidx.coordinatorlayout.widget.CoordinatorLayout container, @androidx.annotation.NonNull()
    ua.com.eldera.shop.ui.view.StateView stateView, @androidx.annotation.NonNull()
    android.webkit.WebView webView) {
        this.root = root;
        this.container = container;
        this.stateView = stateView;
        this.webView = webView;
    }

    @Override()
    @androidx.annotation.NonNull()
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull()
    public static WebStateBinding bind(@androidx.annotation.NonNull()
    android.view.View rootView) {
        
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        missingId: {
            // This cast runs before any lookup, while id is still unassigned. That is allowed
            // because a failed cast throws instead of breaking to the message code, which reads
            // id.
            androidx.coordinatorlayout.widget.CoordinatorLayout container = (androidx.coordinatorlayout.widget.CoordinatorLayout) rootView;
            id = 2131364651;
            ua.com.eldera.shop.ui.view.StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }
            id = 2131364700;
            // The WebView is checked after the state view, so when both are absent the message
            // names the state view's id.
            android.webkit.WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // container and the first argument are two casts of the same rootView, so they always
            // refer to one object.
            return new WebStateBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView, container, stateView, webView);
        }
        // id is 2131364651 if the state view lookup failed and 2131364700 if the web view lookup
        // failed; no other value reaches this line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
