/*
 * Gives typed access to the five child views of a form whose root is a LinearLayout. bind resolves
 * them by id one after another and stops at the first absent id with an exception naming it.
 * Otherwise it casts the root and passes every view to the private constructor. The resulting
 * object only stores references, and getRoot returns the root given to bind.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import ua.com.eldera.shop.ui.view.SimpleOfferView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_question.
 */
public final class FragmentQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The TextInputLayout and the edit text are bound as separate fields with separate ids, so bind
   * looks each of them up on its own.
   */
  @NonNull
  public final TextInputLayout tilQuestion;

  @NonNull
  public final TextInputEditText etQuestion;

  /**
   * SimpleOfferView is an app view class, and bind's lookup casts the found view to it.
   */
  @NonNull
  public final SimpleOfferView vOffer;

  @NonNull
  public final TextView tvMarketMessages;

  @NonNull
  public final MaterialButton bSend;

  private FragmentQuestionBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout tilQuestion, @NonNull TextInputEditText etQuestion, @NonNull SimpleOfferView vOffer, @NonNull TextView tvMarketMessages, @NonNull MaterialButton bSend) {
    this.rootView = rootView;
    this.tilQuestion = tilQuestion;
    this.etQuestion = etQuestion;
    this.vOffer = vOffer;
    this.tvMarketMessages = tvMarketMessages;
    this.bSend = bSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run in field order. A layout without etQuestion fails there, before vOffer,
    // tvMarketMessages and bSend are searched for.
    missingId: {
      id = R.id.tilQuestion;
      TextInputLayout tilQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tilQuestion == null) {
        break missingId;
      }

      id = R.id.etQuestion;
      TextInputEditText etQuestion = ViewBindings.findChildViewById(rootView, id);
      if (etQuestion == null) {
        break missingId;
      }

      id = R.id.vOffer;
      SimpleOfferView vOffer = ViewBindings.findChildViewById(rootView, id);
      if (vOffer == null) {
        break missingId;
      }

      id = R.id.tvMarketMessages;
      TextView tvMarketMessages = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketMessages == null) {
        break missingId;
      }

      id = R.id.bSend;
      MaterialButton bSend = ViewBindings.findChildViewById(rootView, id);
      if (bSend == null) {
        break missingId;
      }

      // This is reached only when all five lookups returned non-null, which is what makes the
      // non-null annotations on the fields hold.
      return new FragmentQuestionBinding((LinearLayout) rootView, tilQuestion, etQuestion, vOffer, tvMarketMessages, bSend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
