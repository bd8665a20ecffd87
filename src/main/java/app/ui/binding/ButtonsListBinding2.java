/*
 * Holds typed references to the nine views of the buttons_list layout: three buttons, an image, a
 * LinearLayout, a RecyclerView and three text views. inflate inflates that layout straight into a
 * caller-supplied parent and then passes that parent to bind. As a result the parent, not a newly
 * created child, becomes the root that getRoot returns. bind looks up every view in a fixed order.
 * It either returns a fully populated binding or throws on the first id it cannot find, and since
 * the constructor is private and called only from bind, no instance ever has a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class ButtonsListBinding2 implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  private ButtonsListBinding2(@NonNull View rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull Button thirdButton, @NonNull ImageView image,
      @NonNull LinearLayout container, @NonNull RecyclerView recyclerView,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.image = image;
    this.container = container;
    this.recyclerView = recyclerView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonsListBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block is the failure path: each null lookup breaks out to the code after the
    // block with id still holding the id that failed, while a full pass returns from inside the
    // block.
    missingId: {
      id = R.id.first_button_3;
      // findChildViewById is generic, so the Button type is inferred from the assignment; a view
      // with this id but of another class would throw ClassCastException here rather than come
      // back as null.
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button_2;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.third_button;
      Button thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.image_6;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.container_10;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.recycler_view_10;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.message;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.title_text_17;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      return new ButtonsListBinding2(rootView, firstButton, secondButton, thirdButton, image,
          container, recyclerView, firstText, secondText, thirdText);
    }
    // getResourceName turns the failed numeric id into its resource name for the message, e.g. a
    // missing third button reports the name registered for R.id.third_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ButtonsListBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is checked even though it is annotated NonNull, because it is needed both as the
    // target the layout is inflated into and as the root handed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which puts the children
    // inside the subtree that bind searches.
    inflater.inflate(R.layout.buttons_list, parent);
    // Binding parent rather than the inflated view means getRoot returns the caller's own
    // container and the lookups cover everything under it.
    return bind(parent);
  }
}
