/*
 * Wraps a layout that is a single TextView, exposing that view both as the root and as textView;
 * bind is the only way to construct an instance.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TextOnlyBinding2 implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  private TextOnlyBinding2(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextOnlyBinding2 bind(@NonNull View rootView) {
    // Casting null succeeds, so without this check a null root would yield a binding holding
    // nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textView = (TextView) rootView;
    return new TextOnlyBinding2(textView, textView);
  }
}
