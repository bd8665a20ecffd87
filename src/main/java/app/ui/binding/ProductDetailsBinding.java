/*
 * Binds a LinearLayout-rooted product details layout to typed fields for eighteen child views,
 * among them text views, images, arrow buttons, a RecyclerView and a WebView. bind looks each
 * child up by id in declaration order, stops at the first one missing and throws with its resource
 * name. Only when all are found is the root cast and the binding built. Callers reach the root
 * through getRoot, since no public field holds it.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ArrowButtonView;

public final class ProductDetailsBinding implements ViewBinding {
  /**
   * Holds the cast root; it is exposed only through getRoot.
   */
  private final LinearLayout rootView;

  /**
   * Typed only as View, so a view of any class with the divider id is accepted.
   */
  public final View divider;

  public final Button button;

  public final ConstraintLayout constraintLayout;

  public final FrameLayout frameLayout;

  public final ImageView firstImage;

  public final ImageView secondImage;

  /**
   * Taken from the details_-prefixed ids, unlike MultiTextBinding and StateWithFiltersBinding,
   * which use first_layout and second_layout.
   */
  public final LinearLayout firstLayout;

  public final LinearLayout secondLayout;

  /**
   * Looked up as details_recycler_view; RecyclerTextBinding uses list_recycler_view and
   * RecyclerStateBinding uses recycler_view.
   */
  public final RecyclerView recyclerView;

  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  public final TextView fourthText;

  public final TextView fifthText;

  public final TextView sixthText;

  public final ArrowButtonView firstArrowButton;

  public final ArrowButtonView secondArrowButton;

  public final WebView webView;

  private ProductDetailsBinding(LinearLayout rootView, View divider, Button button,
      ConstraintLayout constraintLayout, FrameLayout frameLayout, ImageView firstImage,
      ImageView secondImage, LinearLayout firstLayout, LinearLayout secondLayout,
      RecyclerView recyclerView, TextView firstText, TextView secondText, TextView thirdText,
      TextView fourthText, TextView fifthText, TextView sixthText,
      ArrowButtonView firstArrowButton, ArrowButtonView secondArrowButton, WebView webView) {
    this.rootView = rootView;
    this.divider = divider;
    this.button = button;
    this.constraintLayout = constraintLayout;
    this.frameLayout = frameLayout;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.recyclerView = recyclerView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.firstArrowButton = firstArrowButton;
    this.secondArrowButton = secondArrowButton;
    this.webView = webView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Requires rootView to be a LinearLayout that contains all eighteen ids; if either condition
   * fails, this throws instead of returning null.
   */
  public static ProductDetailsBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Unlike the other bindings here, no root cast happens before the lookups, so a wrong root
    // type surfaces only after every child was found.
    missingId: {
      // id is rewritten before each lookup so that, on a miss, the throw below reports exactly the
      // id that failed.
      id = R.id.divider;
      // Returns null when no view under rootView has this id, which sends control past the return
      // to the throw.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.button;
      // The generic lookup is cast to the declared type at assignment, so a view of another class
      // under this id throws ClassCastException rather than yielding null.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.constraint_layout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.first_image;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.details_first_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.details_second_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.details_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.details_first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.details_second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.details_third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.details_fourth_text;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.details_fifth_text;
      TextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = R.id.details_sixth_text;
      TextView sixthText = ViewBindings.findChildViewById(rootView, id);
      if (sixthText == null) {
        break missingId;
      }

      id = R.id.first_arrow_button;
      ArrowButtonView firstArrowButton = ViewBindings.findChildViewById(rootView, id);
      if (firstArrowButton == null) {
        break missingId;
      }

      id = R.id.second_arrow_button;
      ArrowButtonView secondArrowButton = ViewBindings.findChildViewById(rootView, id);
      if (secondArrowButton == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The (LinearLayout) rootView cast is stored as the private root returned by getRoot.
      return new ProductDetailsBinding((LinearLayout) rootView, divider, button, constraintLayout,
          frameLayout, firstImage, secondImage, firstLayout, secondLayout, recyclerView, firstText,
          secondText, thirdText, fourthText, fifthText, sixthText, firstArrowButton,
          secondArrowButton, webView);
    }
    // getResourceName turns the numeric id into the readable resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not a null return, signals the missing view, so callers must not
    // expect bind to return null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
