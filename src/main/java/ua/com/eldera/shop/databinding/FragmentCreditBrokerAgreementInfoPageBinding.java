/*
 * Gives typed access to a page with an inner LinearLayout, a WebView for content, a check box and
 * a button, all found by bind under an existing root. Lookups run in that order, and the first
 * missing view ends bind with a NullPointerException carrying its resource name.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_credit_broker_agreement_info_page.
 */
public final class FragmentCreditBrokerAgreementInfoPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Searched for among the root's descendants, so it is a separate object from rootView even
   * though both have the same type.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final WebView wvContent;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final MaterialButton bToForm;

  private FragmentCreditBrokerAgreementInfoPageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRoot, @NonNull WebView wvContent, @NonNull CheckBox checkBox,
      @NonNull MaterialButton bToForm) {
    this.rootView = rootView;
    this.llRoot = llRoot;
    this.wvContent = wvContent;
    this.checkBox = checkBox;
    this.bToForm = bToForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreditBrokerAgreementInfoPageBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.ll_root;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.wv_content;
      WebView wvContent = ViewBindings.findChildViewById(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.b_to_form;
      MaterialButton bToForm = ViewBindings.findChildViewById(rootView, id);
      if (bToForm == null) {
        break missingId;
      }

      // rootView needs a cast because bind accepts any View, while llRoot already has the
      // LinearLayout type from its lookup.
      return new FragmentCreditBrokerAgreementInfoPageBinding((LinearLayout) rootView, llRoot,
          wvContent, checkBox, bToForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message gives the full resource name, for example the wv_content entry when the WebView
    // alone is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
