/*
 * Wraps a layout whose root is itself a TextView, exposing it through both getRoot and the
 * textView field without any id lookup.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SingleTextBinding4 implements ViewBinding {
  @NonNull
  private final TextView root;

  @NonNull
  public final TextView textView;

  private SingleTextBinding4(@NonNull TextView rootView, @NonNull TextView textView) {
    this.root = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static SingleTextBinding4 bind(@NonNull View rootView) {
    // The explicit check makes a null root fail with a NullPointerException named rootView instead
    // of at the cast. A root that is not a TextView fails with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textView = (TextView) rootView;

    return new SingleTextBinding4((TextView) rootView, textView);
  }
}
