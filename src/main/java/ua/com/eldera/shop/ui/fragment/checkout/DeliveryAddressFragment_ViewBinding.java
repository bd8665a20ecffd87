/*
 * Binds the fragment's street, house and flat fields and its save button from the inflated view,
 * and sends save clicks to onSaveClick through a debouncing listener. unbind reverses this by
 * clearing the fields and the listener. After unbind the binding cannot be reused.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class DeliveryAddressFragment_ViewBinding<T extends DeliveryAddressFragment> implements Unbinder {
  protected T target;

  private View saveView;

  @UiThread
  public DeliveryAddressFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw when the view id is missing or the view has a
    // different type, so a layout without these ids fails at bind time.
    target.vStreet = Utils.findRequiredViewAsType(source, R.id.et_street, "field 'vStreet'", MaterialEditText.class);
    target.vHouse = Utils.findRequiredViewAsType(source, R.id.et_house, "field 'vHouse'", MaterialEditText.class);
    target.vFlat = Utils.findRequiredViewAsType(source, R.id.et_flat, "field 'vFlat'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.b_save, "method 'onSaveClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vStreet = null;
    target.vHouse = null;
    target.vFlat = null;

    // Removing the listener stops the button's callback from keeping the fragment reachable.
    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
