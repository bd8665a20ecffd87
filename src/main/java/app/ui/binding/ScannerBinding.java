/*
 * Binds a CoordinatorLayout root and the barcode view inside it. bind casts the root, looks up the
 * DecoratedBarcodeView by numeric id, and throws a NullPointerException with that id's resource
 * name if it is missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class ScannerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final DecoratedBarcodeView barcodeView;

  @NonNull
  public final CoordinatorLayout container;

  private ScannerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout container, @NonNull DecoratedBarcodeView barcodeView) {
    this.rootView = rootView;
    this.container = container;
    this.barcodeView = barcodeView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id set to that view's id.
    int id;
    missingId: {
      // container is the root itself; the cast throws ClassCastException for any other root type
      // before the barcode lookup runs.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = 2131364632;
      DecoratedBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      // The root is passed twice, so getRoot and container return the same object.
      return new ScannerBinding((CoordinatorLayout) rootView, container, barcodeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
