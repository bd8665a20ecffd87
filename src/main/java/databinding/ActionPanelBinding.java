/*
 * Creates or binds the view of layout comments_empty_panel: two buttons, a nested panel, an icon
 * and a description. Both inflate overloads inflate that layout and hand its root to bind. bind
 * resolves the ids in order and binds the panel view through ActionPanelContentBinding before it
 * continues. The first missing id, in this view or in the nested panel, ends in a
 * NullPointerException naming it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout comments_empty_panel: the reviews tab's empty state. Layout action_panel is the orders'
 * empty state (app.ui.binding.ActionPanelBinding3).
 */
public final class ActionPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bLeaveComment;

  @NonNull
  public final MaterialButton bLeaveQuestion;

  @NonNull
  public final ActionPanelContentBinding panel;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView tvDescription;

  private ActionPanelBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bLeaveComment,
      @NonNull MaterialButton bLeaveQuestion, @NonNull ActionPanelContentBinding panel,
      @NonNull ImageView icon, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.bLeaveComment = bLeaveComment;
    this.bLeaveQuestion = bLeaveQuestion;
    this.panel = panel;
    this.icon = icon;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater so the root's layout params suit it. Attaching is done
    // by hand below, so inflate returns the layout's own root for bind rather than the parent.
    View root = inflater.inflate(R.layout.comments_empty_panel, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionPanelBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_leave_comment;
      MaterialButton bLeaveComment = ViewBindings.findChildViewById(rootView, id);
      if (bLeaveComment == null) {
        break missingId;
      }

      id = R.id.b_leave_question;
      MaterialButton bLeaveQuestion = ViewBindings.findChildViewById(rootView, id);
      if (bLeaveQuestion == null) {
        break missingId;
      }

      id = R.id.panel;
      View panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }
      // The nested bind runs here, before icon is looked up. So a panel missing
      // ll_bonus_for_comment fails with that inner id even if icon is missing too. The panel view
      // must also be a LinearLayout for the nested cast.
      ActionPanelContentBinding binding_panel = ActionPanelContentBinding.bind(panel);

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      return new ActionPanelBinding((LinearLayout) rootView, bLeaveComment, bLeaveQuestion,
          binding_panel, icon, tvDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
