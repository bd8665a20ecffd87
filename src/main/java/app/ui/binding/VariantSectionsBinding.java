/*
 * Binds a LinearLayout holding three variant section views, and can also inflate that layout.
 * inflate builds the view tree, optionally attaches it to parent, then hands it to bind. bind
 * looks up the three sections in order and throws a NullPointerException naming the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.SectionVarDetailVariantsView;

public final class VariantSectionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SectionVarDetailVariantsView viewVarSection1;

  @NonNull
  public final SectionVarDetailVariantsView viewVarSection2;

  @NonNull
  public final SectionVarDetailVariantsView viewVarSection3;

  private VariantSectionsBinding(@NonNull LinearLayout rootView,
      @NonNull SectionVarDetailVariantsView viewVarSection1,
      @NonNull SectionVarDetailVariantsView viewVarSection2,
      @NonNull SectionVarDetailVariantsView viewVarSection3) {
    this.rootView = rootView;
    this.viewVarSection1 = viewVarSection1;
    this.viewVarSection2 = viewVarSection2;
    this.viewVarSection3 = viewVarSection3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VariantSectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is what bind needs; a non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.variant_sections, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a layout missing a section is already in parent when the
    // exception is thrown.
    return bind(root);
  }

  @NonNull
  public static VariantSectionsBinding bind(@NonNull View rootView) {
    // id holds the view last looked up; it is reported if that view is missing.
    int id;
    // If sections one and two exist but three does not, id still holds R.id.viewVarSection3 and
    // the message names it.
    missingId: {
      id = R.id.viewVarSection1;
      SectionVarDetailVariantsView viewVarSection1 = ViewBindings.findChildViewById(rootView, id);
      if (viewVarSection1 == null) {
        break missingId;
      }

      id = R.id.viewVarSection2;
      SectionVarDetailVariantsView viewVarSection2 = ViewBindings.findChildViewById(rootView, id);
      if (viewVarSection2 == null) {
        break missingId;
      }

      id = R.id.viewVarSection3;
      SectionVarDetailVariantsView viewVarSection3 = ViewBindings.findChildViewById(rootView, id);
      if (viewVarSection3 == null) {
        break missingId;
      }

      return new VariantSectionsBinding((LinearLayout) rootView, viewVarSection1, viewVarSection2,
          viewVarSection3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
