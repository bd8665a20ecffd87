/*
 * Gives callers direct access to four TextView children of a LinearLayout root: text, details,
 * user name and replies. Callers get the object from bind and then read or set the four public
 * fields, while getRoot returns the root itself.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout compact_comment.
 */
public final class CompactCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView details;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView tvReplies;

  /**
   * The constructor is private, so bind is the only way to build one, and it calls this only after
   * all four views were found non-null.
   */
  private CompactCommentBinding(@NonNull LinearLayout rootView, @NonNull TextView text,
      @NonNull TextView details, @NonNull TextView userName, @NonNull TextView tvReplies) {
    this.rootView = rootView;
    this.text = text;
    this.details = details;
    this.userName = userName;
    this.tvReplies = tvReplies;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompactCommentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // Ids are checked in the order text, details, user_name, tv_replies. With several absent,
      // the message names the earliest; for example, if details and tv_replies are both absent, it
      // reports details.
      id = R.id.text;
      // findChildViewById is generic, so this assignment casts. A view with this id but of another
      // class throws ClassCastException, not the NullPointerException below.
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.tv_replies;
      TextView tvReplies = ViewBindings.findChildViewById(rootView, id);
      if (tvReplies == null) {
        break missingId;
      }

      return new CompactCommentBinding((LinearLayout) rootView, text, details, userName, tvReplies);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
