/*
 * Gives typed access to a document row inside a LinearLayout-rooted tree: two text views and a
 * Button. bind looks up the three ids in order and either returns an instance holding them all or
 * throws a NullPointerException naming the first one it could not find.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_offer_characteristic_document.
 */
public final class DocumentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView tvTypeAndSize;

  @NonNull
  public final Button bDownload;

  private DocumentItemBinding(@NonNull LinearLayout rootView, @NonNull TextView firstTextView, @NonNull TextView tvTypeAndSize, @NonNull Button bDownload) {
    this.rootView = rootView;
    this.firstTextView = firstTextView;
    this.tvTypeAndSize = tvTypeAndSize;
    this.bDownload = bDownload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // id always holds the lookup in progress, so breaking out leaves it naming the missing view;
    // with first_text_view present and tv_type_and_size absent, the message names tv_type_and_size
    // and b_download is not searched.
    missingId: {
      id = R.id.first_text_view;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.tv_type_and_size;
      TextView tvTypeAndSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeAndSize == null) {
        break missingId;
      }

      id = R.id.b_download;
      Button bDownload = ViewBindings.findChildViewById(rootView, id);
      if (bDownload == null) {
        break missingId;
      }

      // Reached only when all three were found; a root that is not a LinearLayout fails here with
      // ClassCastException.
      return new DocumentItemBinding((LinearLayout) rootView, firstTextView, tvTypeAndSize, bDownload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
