package ua.com.eldera.shop.ui.fragment.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class RestorePasswordFragmentNew$$ViewBinder<T extends RestorePasswordFragmentNew>
  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView throws if the view lacks this id. The quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.et_email, "field 'et_email'");
    target.et_email = (MaterialEditText) finder.castView(view, R.id.et_email, "field 'et_email'");
    view = finder.findRequiredView(source, R.id.b_restore, "method 'onRestoreClick'");
    // Debounced so a quick double tap sends only one restore request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRestoreClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the field is cleared; the click listener stays on the view.
    target.et_email = null;
  }
}
