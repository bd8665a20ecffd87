/*
 * Binds a LinearLayout root with a MaterialButton and two TextViews. bind finds them from the root
 * in the order b_download, tv_type_and_size, document_name, and either wraps them or throws naming
 * the first id it could not find.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_document.
 */
public final class ItemDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bDownload;

  @NonNull
  public final TextView tvTypeAndSize;

  @NonNull
  public final TextView documentName;

  /**
   * The two TextView parameters sit next to each other, so passing documentName and tvTypeAndSize
   * in the wrong order compiles but leaves each field pointing at the other's view.
   */
  private ItemDocumentBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bDownload,
      @NonNull TextView tvTypeAndSize, @NonNull TextView documentName) {
    this.rootView = rootView;
    this.bDownload = bDownload;
    this.tvTypeAndSize = tvTypeAndSize;
    this.documentName = documentName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDocumentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_download;
      MaterialButton bDownload = ViewBindings.findChildViewById(rootView, id);
      if (bDownload == null) {
        break missingId;
      }

      id = R.id.tv_type_and_size;
      TextView tvTypeAndSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeAndSize == null) {
        break missingId;
      }

      id = R.id.document_name;
      TextView documentName = ViewBindings.findChildViewById(rootView, id);
      if (documentName == null) {
        break missingId;
      }

      return new ItemDocumentBinding((LinearLayout) rootView, bDownload, tvTypeAndSize, documentName);
    }
    // When document_name is the missing one, id still holds R.id.document_name here, and the
    // message ends with its package:type/entry name, for example "<package>:id/document_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
