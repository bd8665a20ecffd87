/*
 * Binds a LinearLayout-rooted form with a radio group of two buttons, two text views and a comment
 * field wrapped in its input layout. The inflate methods build the view tree from the radio_form
 * resource and hand its root to bind; bind alone serves a tree inflated elsewhere. bind checks
 * seven ids in order and throws on the first missing one, building the binding only when all are
 * present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout radio_form.
 */
public final class RadioFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup optionGroup;

  @NonNull
  public final RadioButton optionNo;

  @NonNull
  public final RadioButton optionYes;

  @NonNull
  public final TextInputEditText etComment;

  @NonNull
  public final TextView tvFromCarDescription;

  @NonNull
  public final TextView tvFromCarQuestion;

  @NonNull
  public final TextInputLayout tilComment;

  private RadioFormBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup optionGroup,
      @NonNull RadioButton optionNo, @NonNull RadioButton optionYes,
      @NonNull TextInputEditText etComment, @NonNull TextView tvFromCarDescription,
      @NonNull TextView tvFromCarQuestion, @NonNull TextInputLayout tilComment) {
    this.rootView = rootView;
    this.optionGroup = optionGroup;
    this.optionNo = optionNo;
    this.optionYes = optionYes;
    this.etComment = etComment;
    this.tvFromCarDescription = tvFromCarDescription;
    this.tvFromCarQuestion = tvFromCarQuestion;
    this.tilComment = tilComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no parent from which to build layout params for the root's
   * layout attributes, and nothing is attached.
   */
  @NonNull
  public static RadioFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When given, parent supplies layout params to the inflated root even if not attaching; when
   * attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static RadioFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand keeps root pointing at the layout's own root
    // rather than at parent, which is what bind needs to find the children.
    View root = inflater.inflate(R.layout.radio_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child is missing the exception comes after the view is
    // already in parent.
    return bind(root);
  }

  @NonNull
  public static RadioFormBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // The group and its two buttons are found independently by id; bind does not check that the
      // buttons sit inside the group.
      id = R.id.option_group;
      RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      id = R.id.option_no;
      RadioButton optionNo = ViewBindings.findChildViewById(rootView, id);
      if (optionNo == null) {
        break missingId;
      }

      id = R.id.option_yes;
      RadioButton optionYes = ViewBindings.findChildViewById(rootView, id);
      if (optionYes == null) {
        break missingId;
      }

      id = R.id.et_comment;
      TextInputEditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.tv_from_car_description;
      TextView tvFromCarDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFromCarDescription == null) {
        break missingId;
      }

      id = R.id.tv_from_car_question;
      TextView tvFromCarQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvFromCarQuestion == null) {
        break missingId;
      }

      id = R.id.til_comment;
      TextInputLayout tilComment = ViewBindings.findChildViewById(rootView, id);
      if (tilComment == null) {
        break missingId;
      }

      return new RadioFormBinding((LinearLayout) rootView, optionGroup, optionNo, optionYes,
          etComment, tvFromCarDescription, tvFromCarQuestion, tilComment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
