/*
 * Binds a card layout whose root is a MaterialCardView. bind finds the action button and the
 * content view below the given root, wraps the content view in its own ConstraintRecyclerBinding,
 * and returns an object holding all three references. If either lookup returns null, it throws a
 * NullPointerException naming the id that failed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import ua.com.eldera.shop.R;

public final class CardWithButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ConstraintRecyclerBinding contentBinding;

  private CardWithButtonBinding(@NonNull MaterialCardView rootView,
      @NonNull Button actionButton, @NonNull ConstraintRecyclerBinding contentBinding) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.contentBinding = contentBinding;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardWithButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the id just tried,
    // so the error after it names the first absent view; action_button_2 is checked before
    // content.
    missingId: {
      id = R.id.action_button_2;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested binding is built only once the content view is found; resolving its children is
      // left to ConstraintRecyclerBinding.bind.
      ConstraintRecyclerBinding contentBinding = ConstraintRecyclerBinding.bind(content);

      return new CardWithButtonBinding((MaterialCardView) rootView, actionButton, contentBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
