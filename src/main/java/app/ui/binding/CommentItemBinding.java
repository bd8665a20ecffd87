/*
 * Collects eighteen views of a comment row under a LinearLayout root: two buttons, an avatar
 * image, three LinearLayout sections, a RatingBarSvg, two RecyclerViews, six TextViews, a
 * CommentActionsView, a CommentRelationsView and a plain divider View. bind searches for each one
 * by id below the root, in the order the fields are declared, then passes them with the cast root
 * to the private constructor. The search stops at the first absent id and throws a
 * NullPointerException naming it, so bind never returns a partial binding. The fields are final,
 * so they keep pointing at the same views for as long as the binding exists.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.CommentActionsView;
import ua.com.eldera.shop.ui.view.CommentRelationsView;
import ua.com.eldera.shop.ui.view.RatingBarSvg;

public final class CommentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final RatingBarSvg ratingBar;

  /**
   * bind only locates the two RecyclerViews and sets no adapter or layout manager on either, so
   * the caller must configure both.
   */
  @NonNull
  public final RecyclerView repliesList;

  @NonNull
  public final RecyclerView photosList;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView likesText;

  @NonNull
  public final TextView dislikesText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final CommentActionsView actionsView;

  @NonNull
  public final CommentRelationsView relationsView;

  /**
   * Typed as plain View, so a widget of any class carrying the dividerView id satisfies the
   * lookup.
   */
  @NonNull
  public final View dividerView;

  private CommentItemBinding(@NonNull LinearLayout rootView, @NonNull Button primaryButton,
      @NonNull Button secondaryButton, @NonNull ImageView avatarImage,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout bodyLayout,
      @NonNull LinearLayout footerLayout, @NonNull RatingBarSvg ratingBar,
      @NonNull RecyclerView repliesList, @NonNull RecyclerView photosList,
      @NonNull TextView authorText, @NonNull TextView dateText, @NonNull TextView ratingText,
      @NonNull TextView likesText, @NonNull TextView dislikesText, @NonNull TextView contentText,
      @NonNull CommentActionsView actionsView, @NonNull CommentRelationsView relationsView,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.avatarImage = avatarImage;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.footerLayout = footerLayout;
    this.ratingBar = ratingBar;
    this.repliesList = repliesList;
    this.photosList = photosList;
    this.authorText = authorText;
    this.dateText = dateText;
    this.ratingText = ratingText;
    this.likesText = likesText;
    this.dislikesText = dislikesText;
    this.contentText = contentText;
    this.actionsView = actionsView;
    this.relationsView = relationsView;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentItemBinding bind(@NonNull View rootView) {
    // noinspection SimplifiableIfStatement
    int id;
    // One labeled block gives all eighteen lookups a single failure exit; id is overwritten before
    // each search, so the exit knows which one failed.
    missingId: {
      id = R.id.primary_button;
      // findChildViewById returns the view cast to the field's type. A view that has a matching id
      // but a different class therefore throws ClassCastException at this assignment, rather than
      // taking the missing-view path.
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.body_layout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBarSvg ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.repliesList;
      RecyclerView repliesList = ViewBindings.findChildViewById(rootView, id);
      if (repliesList == null) {
        break missingId;
      }

      id = R.id.photosList;
      RecyclerView photosList = ViewBindings.findChildViewById(rootView, id);
      if (photosList == null) {
        break missingId;
      }

      id = R.id.author_text;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.rating_text;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.likes_text;
      TextView likesText = ViewBindings.findChildViewById(rootView, id);
      if (likesText == null) {
        break missingId;
      }

      id = R.id.dislikes_text;
      TextView dislikesText = ViewBindings.findChildViewById(rootView, id);
      if (dislikesText == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.actionsView;
      CommentActionsView actionsView = ViewBindings.findChildViewById(rootView, id);
      if (actionsView == null) {
        break missingId;
      }

      id = R.id.relationsView;
      CommentRelationsView relationsView = ViewBindings.findChildViewById(rootView, id);
      if (relationsView == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The root cast happens here, after the
      // children, so a wrong root type shows up as ClassCastException only for an otherwise
      // complete layout.
      return new CommentItemBinding((LinearLayout) rootView, primaryButton, secondaryButton,
          avatarImage, headerLayout, bodyLayout, footerLayout, ratingBar, repliesList, photosList,
          authorText, dateText, ratingText, likesText, dislikesText, contentText, actionsView,
          relationsView, dividerView);
    }
    // Example: if avatar_image is absent, both buttons are found and the block exits with id set
    // to R.id.avatar_image. The message then ends with that entry's resource name, and the fifteen
    // later ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
