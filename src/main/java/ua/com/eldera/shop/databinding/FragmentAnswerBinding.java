/*
 * Holds thirteen views of a form under a LinearLayout root: three text inputs each paired with its
 * TextInputLayout, two check boxes, a send button, a toolbar, a title and a rules text with its
 * container. bind resolves them one id at a time in a fixed order and returns the holder when all
 * are present. Otherwise it throws a NullPointerException naming the first absent id.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_answer.
 */
public final class FragmentAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bSend;

  /**
   * The wrapper layouts and the edit fields are looked up by their own ids, so the layout must
   * give each of them an id for bind to succeed.
   */
  @NonNull
  public final TextInputLayout tilAnswer;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputLayout tilName;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final CheckBox firstCheckBox;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextInputEditText etAnswer;

  @NonNull
  public final CheckBox cbSubscribeOnReplies;

  /**
   * This is the androidx.appcompat Toolbar, not android.widget.Toolbar; a view with this id of
   * another class makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout llPolandRules;

  @NonNull
  public final TextView tvRules;

  /**
   * Private; bind is the only caller and passes views already checked for null, in this parameter
   * order.
   */
  private FragmentAnswerBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bSend,
      @NonNull TextInputLayout tilAnswer, @NonNull TextInputEditText etName,
      @NonNull TextInputLayout tilName, @NonNull TextInputEditText etEmail,
      @NonNull TextInputLayout tilEmail, @NonNull CheckBox firstCheckBox,
      @NonNull TextView titleView, @NonNull TextInputEditText etAnswer,
      @NonNull CheckBox cbSubscribeOnReplies, @NonNull Toolbar toolbar,
      @NonNull LinearLayout llPolandRules, @NonNull TextView tvRules) {
    this.rootView = rootView;
    this.bSend = bSend;
    this.tilAnswer = tilAnswer;
    this.etName = etName;
    this.tilName = tilName;
    this.etEmail = etEmail;
    this.tilEmail = tilEmail;
    this.firstCheckBox = firstCheckBox;
    this.titleView = titleView;
    this.etAnswer = etAnswer;
    this.cbSubscribeOnReplies = cbSubscribeOnReplies;
    this.toolbar = toolbar;
    this.llPolandRules = llPolandRules;
    this.tvRules = tvRules;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The order of the lookups decides which id is reported: with et_name absent, b_send and
   * til_answer resolve first, then the walk stops and the error names et_name.
   */
  @NonNull
  public static FragmentAnswerBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each null lookup breaks out of this labeled block, skipping the return and leaving id set to
    // the view that was absent.
    missingId: {
      id = R.id.b_send;
      MaterialButton bSend = ViewBindings.findChildViewById(rootView, id);
      if (bSend == null) {
        break missingId;
      }

      id = R.id.til_answer;
      TextInputLayout tilAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tilAnswer == null) {
        break missingId;
      }

      id = R.id.et_name;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.til_name;
      TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.til_email;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      id = R.id.first_check_box;
      CheckBox firstCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (firstCheckBox == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.et_answer;
      TextInputEditText etAnswer = ViewBindings.findChildViewById(rootView, id);
      if (etAnswer == null) {
        break missingId;
      }

      id = R.id.cb_subscribe_on_replies;
      CheckBox cbSubscribeOnReplies = ViewBindings.findChildViewById(rootView, id);
      if (cbSubscribeOnReplies == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.ll_poland_rules;
      LinearLayout llPolandRules = ViewBindings.findChildViewById(rootView, id);
      if (llPolandRules == null) {
        break missingId;
      }

      id = R.id.tv_rules;
      TextView tvRules = ViewBindings.findChildViewById(rootView, id);
      if (tvRules == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all thirteen lookups succeed; argument order
      // must match the constructor, since several arguments share a type.
      return new FragmentAnswerBinding((LinearLayout) rootView, bSend, tilAnswer, etName, tilName,
          etEmail, tilEmail, firstCheckBox, titleView, etAnswer, cbSubscribeOnReplies, toolbar,
          llPolandRules, tvRules);
    }
    // id here is the lookup that broke the block, and getResourceName renders it as
    // package:id/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
