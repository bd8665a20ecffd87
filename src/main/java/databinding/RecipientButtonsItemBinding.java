/*
 * Binds a LinearLayout-rooted layout holding two buttons, giving callers typed references to both.
 * bind finds each by id in turn and throws on the first one absent; the private constructor then
 * stores them with the root.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout recipient_buttons_item.
 */
public final class RecipientButtonsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bChooseMain;

  @NonNull
  public final MaterialButton bAdd;

  private RecipientButtonsItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton bChooseMain, @NonNull MaterialButton bAdd) {
    this.rootView = rootView;
    this.bChooseMain = bChooseMain;
    this.bAdd = bAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecipientButtonsItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // b_choose_main is checked before b_add, so if both are absent the error names b_choose_main.
    missingId: {
      id = R.id.b_choose_main;
      MaterialButton bChooseMain = ViewBindings.findChildViewById(rootView, id);
      if (bChooseMain == null) {
        break missingId;
      }

      id = R.id.b_add;
      MaterialButton bAdd = ViewBindings.findChildViewById(rootView, id);
      if (bAdd == null) {
        break missingId;
      }

      return new RecipientButtonsItemBinding((LinearLayout) rootView, bChooseMain, bAdd);
    }
    // The message carries the package-qualified resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
