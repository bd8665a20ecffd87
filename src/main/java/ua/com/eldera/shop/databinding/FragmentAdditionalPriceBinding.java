/*
 * Gives typed access to a WebView and a copy button beneath a LinearLayout root. bind looks up
 * wv_content, then b_copy, and either returns the holder or throws a NullPointerException naming
 * the first of them that is absent.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_additional_price.
 */
public final class FragmentAdditionalPriceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView wvContent;

  @NonNull
  public final MaterialButton bCopy;

  private FragmentAdditionalPriceBinding(@NonNull LinearLayout rootView, @NonNull WebView wvContent,
      @NonNull MaterialButton bCopy) {
    this.rootView = rootView;
    this.wvContent = wvContent;
    this.bCopy = bCopy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdditionalPriceBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Breaking out of this block skips the return and reaches the throw, with id still naming the
    // failed lookup.
    missingId: {
      id = R.id.wv_content;
      WebView wvContent = ViewBindings.findChildViewById(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      id = R.id.b_copy;
      MaterialButton bCopy = ViewBindings.findChildViewById(rootView, id);
      if (bCopy == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root of another type throws
      // ClassCastException here.
      return new FragmentAdditionalPriceBinding((LinearLayout) rootView, wvContent, bCopy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
