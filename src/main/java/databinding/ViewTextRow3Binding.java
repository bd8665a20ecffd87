/*
 * Wraps a layout with a LinearLayout root holding a background container, a phones TextView, and
 * an email title and value pair. bind looks up four ids in a fixed order, stops at the first
 * absent one and throws a NullPointerException naming it; otherwise it passes the four views and
 * the cast root to the private constructor.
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
 * Holds the views of layout view_text_row3.
 */
public final class ViewTextRow3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final TextView tvPhones;

  @NonNull
  public final TextView tvEmailTitle;

  @NonNull
  public final TextView tvEmail;

  /**
   * Called only from bind once every lookup has returned non-null; three parameters are TextViews,
   * so their order must match the call in bind.
   */
  private ViewTextRow3Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground,
      @NonNull TextView tvPhones, @NonNull TextView tvEmailTitle, @NonNull TextView tvEmail) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.tvPhones = tvPhones;
    this.tvEmailTitle = tvEmailTitle;
    this.tvEmail = tvEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout, or the cast in the return throws ClassCastException after the
   * lookups succeed.
   */
  @NonNull
  public static ViewTextRow3Binding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A failed check breaks out of this labeled block to the throw, leaving id set to the missing
    // view.
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.tv_phones;
      TextView tvPhones = ViewBindings.findChildViewById(rootView, id);
      if (tvPhones == null) {
        break missingId;
      }

      // The email title is looked up before the email value, so if both are absent tv_email_title
      // is the one reported.
      id = R.id.tv_email_title;
      TextView tvEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailTitle == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      return new ViewTextRow3Binding((LinearLayout) rootView, llBackground, tvPhones, tvEmailTitle,
          tvEmail);
    }
    // Example: with tv_phones missing, id is R.id.tv_phones and the message ends with that id's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
