/*
 * Connects CommentWriteFragment's comment, name and email inputs and its notifications checkbox to
 * its fields by id, and sends clicks on the send button to onSendClick. unbind clears those fields
 * and the listener, and may run only once.
 */
package ua.com.eldera.shop.ui.fragment.goods.comments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class CommentWriteFragment_ViewBinding<T extends CommentWriteFragment> implements Unbinder {
  protected T target;

  /**
   * Reference to the send button, held so that unbind can remove its listener.
   */
  private View view2131755297;

  @UiThread
  public CommentWriteFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'vComment'", MaterialEditText.class);
    target.vName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'vName'", MaterialEditText.class);
    target.vEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'vEmail'", MaterialEditText.class);
    // Each lookup throws if the id is missing from source or the type differs, so the source view
    // must contain every bound id.
    target.vNotifications = Utils.findRequiredViewAsType(source, R.id.cb_notifications, "field 'vNotifications'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.b_send, "method 'onSendClick'");
    view2131755297 = view;
    // Debouncing filters out rapid repeat taps, so one send is started per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vComment = null;
    target.vName = null;
    target.vEmail = null;
    target.vNotifications = null;

    // Removing the listener drops the button's reference to the target fragment held by the
    // anonymous class.
    view2131755297.setOnClickListener(null);
    view2131755297 = null;

    this.target = null;
  }
}
