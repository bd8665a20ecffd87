/*
 * Binds the checked_item layout, whose root must be a LinearLayout, and exposes a CheckBox and a
 * TextView found by id. bind looks the CheckBox up first and the TextView second, then builds the
 * binding. If either is absent, control breaks out of the labelled block and a
 * NullPointerException names that resource.
 */
package databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout checked_item.
 */
public final class CheckedItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox b;

  @NonNull
  public final TextView c;

  private CheckedItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox b,
      @NonNull TextView c) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckedItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b;
      CheckBox b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      // id is reassigned before each lookup, so the error path always names the view that was
      // being searched for when it failed.
      id = R.id.c;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      return new CheckedItemBinding((LinearLayout) rootView, b, c);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
