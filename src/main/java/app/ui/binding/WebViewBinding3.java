/*
 * Binds a FrameLayout-rooted layout containing a ProgressBar and a WebView. bind casts the root
 * first, then looks up the two children in order and throws with the resource name of the first
 * one absent. The frameLayout field and getRoot both return that same root.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebViewBinding3 implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final WebView webView;

    private WebViewBinding3(@NonNull FrameLayout rootLayout, @NonNull FrameLayout frameLayout,
      @NonNull ProgressBar progressBar, @NonNull WebView webView) {
        this.rootLayout = rootLayout;
        this.frameLayout = frameLayout;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static WebViewBinding3 bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first required view that is missing.
        int id;
        missingId: {
            // Casting first means a root of the wrong type fails with ClassCastException before
            // either lookup runs.
            FrameLayout frameLayout = (FrameLayout) rootView;

            id = 2131363690;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // Example: if the progress bar is present but the web view is not, id is 2131364700
            // when the block is left, so that resource is named in the exception.
            id = 2131364700;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new WebViewBinding3((FrameLayout) rootView, frameLayout, progressBar, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
