package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout comment_item as the user's comments list shows it: the commented offer
 * (body), the compact comment (header) and the detailed comment (footer), each an included layout.
 */
public final class OfferCommentCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommentOfferInfoBinding body;

  @NonNull
  public final CommentCompactBinding header;

  @NonNull
  public final CommentDetailsBinding footer;

  private OfferCommentCardBinding(@NonNull LinearLayout rootView,
      @NonNull CommentOfferInfoBinding body, @NonNull CommentCompactBinding header,
      @NonNull CommentDetailsBinding footer) {
    this.rootView = rootView;
    this.body = body;
    this.header = header;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfferCommentCardBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.body;
      View body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }
      CommentOfferInfoBinding binding_body = CommentOfferInfoBinding.bind(body);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      CommentCompactBinding binding_header = CommentCompactBinding.bind(header);

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      CommentDetailsBinding binding_footer = CommentDetailsBinding.bind(footer);

      return new OfferCommentCardBinding((LinearLayout) rootView, binding_body, binding_header,
          binding_footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
