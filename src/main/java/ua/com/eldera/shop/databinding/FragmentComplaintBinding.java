/*
 * Gives typed access to the five views of the complaint screen: a reason list, a sub-reason title,
 * a comment field with its layout, and a send button. Only bind creates it. It searches an already
 * inflated root in a fixed order and either returns all five views or throws for the first one it
 * cannot find.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_complaint.
 */
public final class FragmentComplaintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvReasons;

  @NonNull
  public final TextView tvSubReasonTitle;

  @NonNull
  public final TextInputLayout tilComment;

  @NonNull
  public final MaterialButton bSend;

  @NonNull
  public final TextInputEditText etComment;

  /**
   * Private, so bind is the only caller, and bind calls it only after every lookup returned
   * non-null; each field is final and set once here.
   */
  private FragmentComplaintBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvReasons,
      @NonNull TextView tvSubReasonTitle, @NonNull TextInputLayout tilComment,
      @NonNull MaterialButton bSend, @NonNull TextInputEditText etComment) {
    this.rootView = rootView;
    this.rvReasons = rvReasons;
    this.tvSubReasonTitle = tvSubReasonTitle;
    this.tilComment = tilComment;
    this.bSend = bSend;
    this.etComment = etComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComplaintBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Any failed lookup breaks out of this block, and the return inside it is reached only when
    // all five views exist, so the code after the block runs only on failure.
    missingId: {
      id = R.id.rv_reasons;
      RecyclerView rvReasons = ViewBindings.findChildViewById(rootView, id);
      if (rvReasons == null) {
        break missingId;
      }

      id = R.id.tv_sub_reason_title;
      TextView tvSubReasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubReasonTitle == null) {
        break missingId;
      }

      id = R.id.til_comment;
      TextInputLayout tilComment = ViewBindings.findChildViewById(rootView, id);
      if (tilComment == null) {
        break missingId;
      }

      id = R.id.b_send;
      MaterialButton bSend = ViewBindings.findChildViewById(rootView, id);
      if (bSend == null) {
        break missingId;
      }

      id = R.id.et_comment;
      TextInputEditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      return new FragmentComplaintBinding((LinearLayout) rootView, rvReasons, tvSubReasonTitle,
          tilComment, bSend, etComment);
    }
    // Example: if rv_reasons is found but tv_sub_reason_title is not, id still holds
    // R.id.tv_sub_reason_title, its full resource name goes into the message, and the remaining
    // views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
