/*
 * Holds references to the views of a form with a text input, two side panels, a frame, a logo, a
 * submit button and two text labels. inflate adds the layout's views directly to a caller-supplied
 * parent and then binds against that parent, so the resulting root is the parent itself rather
 * than a new view. bind can also be called on any view that already contains the same ids. Lookups
 * run in a fixed order, and the first null result ends binding with a NullPointerException naming
 * that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FormBinding3 implements ViewBinding {
  /**
   * When the binding is created through inflate, this is the parent given there, not a view this
   * class created.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private FormBinding3(@NonNull View rootView, @NonNull TextInputLayout inputLayout,
      @NonNull TextInputEditText nameInput, @NonNull LinearLayout leftPanel,
      @NonNull LinearLayout rightPanel, @NonNull FrameLayout frame, @NonNull ImageView logoImage,
      @NonNull Button submitButton, @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.inputLayout = inputLayout;
    this.nameInput = nameInput;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.frame = frame;
    this.logoImage = logoImage;
    this.submitButton = submitButton;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding3 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check throws with the message parent even though the parameter is annotated
    // @NonNull, since the annotation alone does not stop a null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. That is why the next line
    // binds parent, and why getRoot later returns it.
    inflater.inflate(2131559099, parent);
    return bind(parent);
  }

  @NonNull
  public static FormBinding3 bind(@NonNull View rootView) {
    int id;
    // The root is not cast, so any View type is accepted and only the nine child lookups can fail.
    missingId: {
      id = 2131362434;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = 2131362765;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = 2131362890;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = 2131363192;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = 2131363372;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = 2131363485;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = 2131364044;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = 2131364234;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364503;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new FormBinding3(rootView, inputLayout, nameInput, leftPanel, rightPanel, frame,
          logoImage, submitButton, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
