/*
 * Binds RestorePasswordFragmentNew's email field and its restore button for ButterKnife, and
 * clears the field again on unbind.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import android.view.View;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class RestorePasswordFragmentNew_ViewBinding<T extends RestorePasswordFragmentNew> implements Unbinder {
  protected T target;

  public RestorePasswordFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_email, "field 'et_email'");
    target.et_email = Utils.castView(view, R.id.et_email, "field 'et_email'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.b_restore, "method 'onRestoreClick'");
    // Debouncing keeps a double tap from sending two restore requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRestoreClick();
      }
    });
  }

  @Override public void unbind() {
    target.et_email = null;
  }
}
