/*
 * Wires the b_leave_comment button of a GoodsNoCommentsFragment view to onLeaveCommentClick, and
 * unwires it on unbind. If the button is missing, Utils.findRequiredView fails and names the
 * method in its message. DebouncingOnClickListener suppresses rapid repeat taps, so the handler
 * does not fire twice for one gesture.
 */
package ua.com.eldera.shop.ui.fragment.goods;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class GoodsNoCommentsFragment_ViewBinding<T extends GoodsNoCommentsFragment> implements Unbinder {
  protected T target;

  private View view2131755431;

  @UiThread
  public GoodsNoCommentsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.b_leave_comment, "method 'onLeaveCommentClick'");
    view2131755431 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeaveCommentClick();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is null once the bindings are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the listener releases the click handler's reference to target; nulling the field
    // releases the button itself.
    view2131755431.setOnClickListener(null);
    view2131755431 = null;

    this.target = null;
  }
}
