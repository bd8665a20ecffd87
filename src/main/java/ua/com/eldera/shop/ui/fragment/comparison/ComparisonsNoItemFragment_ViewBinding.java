/*
 * Connects the bt_move_to_goods button of a ComparisonsNoItemFragment view to its onButtonClick
 * method, and disconnects it on unbind. The button is required: Utils.findRequiredView fails,
 * quoting the given description, if the layout lacks it. Clicks pass through
 * DebouncingOnClickListener, which drops rapid repeated taps.
 */
package ua.com.eldera.shop.ui.fragment.comparison;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class ComparisonsNoItemFragment_ViewBinding<T extends ComparisonsNoItemFragment> implements Unbinder {
  protected T target;

  private View view2131755432;

  @UiThread
  public ComparisonsNoItemFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_move_to_goods, "method 'onButtonClick'");
    view2131755432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listener drops the click handler's hold on target, and nulling the field
    // releases the button.
    view2131755432.setOnClickListener(null);
    view2131755432 = null;

    this.target = null;
  }
}
