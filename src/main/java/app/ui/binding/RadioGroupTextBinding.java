/*
 * Binds a LinearLayout root holding a RadioGroup and a text view to final fields. bind finds the
 * group and then the text by id, casts the root, and builds the binding. If either lookup returns
 * null, it throws a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RadioGroupTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView text;

  private RadioGroupTextBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup radioGroup,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioGroupTextBinding bind(@NonNull View rootView) {
    int id;
    // The group lookup comes first, so when both views are missing the message names the group's
    // id.
    missingId: {
      id = 2131363773;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = 2131364480;
      // The found view is cast to TextView, so a view of another class under this id throws
      // ClassCastException instead.
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root cast runs only after both lookups succeed.
      return new RadioGroupTextBinding((LinearLayout) rootView, radioGroup, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
