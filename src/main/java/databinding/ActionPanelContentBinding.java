/*
 * Binds a bonus panel made of a LinearLayout and a text view under a LinearLayout root, both found
 * by id in bind. ActionPanelBinding calls this bind on its panel view, so a failure here surfaces
 * while the outer panel is being bound.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout action_panel_content.
 */
public final class ActionPanelContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBonusForComment;

  @NonNull
  public final TextView bonusText;

  private ActionPanelContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBonusForComment, @NonNull TextView bonusText) {
    this.rootView = rootView;
    this.llBonusForComment = llBonusForComment;
    this.bonusText = bonusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionPanelContentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups go ll_bonus_for_comment, then bonus_text, so a layout lacking both reports
    // ll_bonus_for_comment.
    missingId: {
      id = R.id.ll_bonus_for_comment;
      LinearLayout llBonusForComment = ViewBindings.findChildViewById(rootView, id);
      if (llBonusForComment == null) {
        break missingId;
      }

      id = R.id.bonus_text;
      TextView bonusText = ViewBindings.findChildViewById(rootView, id);
      if (bonusText == null) {
        break missingId;
      }

      // This cast is why the panel view in the enclosing layout must be a LinearLayout.
      return new ActionPanelContentBinding((LinearLayout) rootView, llBonusForComment, bonusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
