/*
 * Binds a LinearLayout root that holds three text views, and exposes the root a second time as
 * container. bind checks the three ids in order and throws a NullPointerException naming the first
 * one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextRowBinding3 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the root; it is not looked up as a child.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  private TextRowBinding3(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.container = container;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextRowBinding3 bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // A root that is not a LinearLayout fails here with ClassCastException, before any lookup.
      LinearLayout container = (LinearLayout) rootView;
      id = 2131364245;
      // Each text view is checked for class only by the cast on assignment; a view with this id
      // but another type throws ClassCastException.
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = 2131364247;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = 2131364394;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Reached only when all three text views were found.
      return new TextRowBinding3((LinearLayout) rootView, container, textView1, textView2,
          textView3);
    }
    // Builds the message from the id of the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
