/*
 * Binds the fragment_bonus_info_page layout, holding a TextView, a MaterialButton and a WebView
 * under a LinearLayout root. bind resolves all three by id before calling the private constructor,
 * so an instance exists only when every child was found.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_bonus_info_page.
 */
public final class FragmentBonusInfoPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAcceptRules;

  @NonNull
  public final MaterialButton bActivate;

  @NonNull
  public final WebView webView;

  private FragmentBonusInfoPageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAcceptRules, @NonNull MaterialButton bActivate,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.tvAcceptRules = tvAcceptRules;
    this.bActivate = bActivate;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Order is tv_accept_rules, b_activate, web_view; each step sets id before searching, so the
   * error names the view whose lookup failed, and the views after it are never searched.
   */
  @NonNull
  public static FragmentBonusInfoPageBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_accept_rules;
      TextView tvAcceptRules = ViewBindings.findChildViewById(rootView, id);
      if (tvAcceptRules == null) {
        break missingId;
      }

      id = R.id.b_activate;
      MaterialButton bActivate = ViewBindings.findChildViewById(rootView, id);
      if (bActivate == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException.
      return new FragmentBonusInfoPageBinding((LinearLayout) rootView, tvAcceptRules, bActivate,
          webView);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
