/*
 * Binds RestorePasswordFragment's views. The constructor finds the email field and the restore
 * button in the inflated layout, assigns the field to the fragment, and sends button clicks
 * through a debouncing listener to onRestoreClick. unbind reverses this by clearing the field and
 * detaching the listener, and a second call throws because target is already null.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class RestorePasswordFragment_ViewBinding<T extends RestorePasswordFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View vRestore;

  @UiThread
  public RestorePasswordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted description if the id is missing or the view has a different type.
    target.vEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'vEmail'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.b_restore, "method 'onRestoreClick'");
    vRestore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestoreClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vEmail = null;

    vRestore.setOnClickListener(null);
    vRestore = null;

    this.target = null;
  }
}
