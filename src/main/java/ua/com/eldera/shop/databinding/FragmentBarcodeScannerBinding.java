/*
 * Binds the fragment_barcode_scanner layout to its single DecoratedBarcodeView, keeping it with
 * the LinearLayout root so callers reach the scanner through a typed field instead of a fresh
 * lookup.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_barcode_scanner.
 */
public final class FragmentBarcodeScannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DecoratedBarcodeView barcodeView;

  private FragmentBarcodeScannerBinding(@NonNull LinearLayout rootView,
      @NonNull DecoratedBarcodeView barcodeView) {
    this.rootView = rootView;
    this.barcodeView = barcodeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With one lookup, the missingId block is left only when barcode_view is absent, and the message
   * then names that id.
   */
  @NonNull
  public static FragmentBarcodeScannerBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.barcode_view;
      DecoratedBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout, the type getRoot returns.
      return new FragmentBarcodeScannerBinding((LinearLayout) rootView, barcodeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
