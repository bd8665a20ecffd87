/*
 * Binds a row of comment actions: a reply icon, three further icons and two counter texts. bind
 * finds the six views by id in a fixed order and returns the binding or throws naming the first
 * absent id. inflate adds the layout into a required parent and binds that parent, so the root
 * held is the parent rather than a separate view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout view_comment_actions.
 */
public final class ViewCommentActionsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivReply;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final TextView tvLikeCounter;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView tvDislikeCounter;

  @NonNull
  public final ImageView firstIcon;

  private ViewCommentActionsBinding(@NonNull View rootView,
      @NonNull ImageView ivReply,
      @NonNull ImageView thirdIcon,
      @NonNull TextView tvLikeCounter,
      @NonNull ImageView secondIcon,
      @NonNull TextView tvDislikeCounter,
      @NonNull ImageView firstIcon) {
    this.rootView = rootView;
    this.ivReply = ivReply;
    this.thirdIcon = thirdIcon;
    this.tvLikeCounter = tvLikeCounter;
    this.secondIcon = secondIcon;
    this.tvDislikeCounter = tvDislikeCounter;
    this.firstIcon = firstIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommentActionsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookup order is iv_reply, third_icon, tv_like_counter, second_icon, tv_dislike_counter,
    // first_icon, not the numeric order of the icon names; with first_icon and third_icon both
    // missing, the message names third_icon.
    missingId: {
      id = R.id.iv_reply;
      ImageView ivReply = ViewBindings.findChildViewById(rootView, id);
      if (ivReply == null) {
        break missingId;
      }

      id = R.id.third_icon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.tv_like_counter;
      TextView tvLikeCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCounter == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.tv_dislike_counter;
      TextView tvDislikeCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvDislikeCounter == null) {
        break missingId;
      }

      id = R.id.first_icon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      // The root is kept as a plain View, so any root class is accepted.
      return new ViewCommentActionsBinding((View) rootView, ivReply, thirdIcon, tvLikeCounter, secondIcon, tvDislikeCounter, firstIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewCommentActionsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent throws here with the name parent before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with parent as root attaches the views to it, so a second call on the same parent
    // adds another set of views with the same ids.
    inflater.inflate(R.layout.view_comment_actions, parent);
    return bind(parent);
  }
}
