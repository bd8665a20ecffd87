/*
 * Wires the complaint form's views into a CommentComplaintFragment. The constructor looks up the
 * reason label, the reasons layout and the three text inputs by id, assigns them to the target's
 * fields, and routes send-button clicks to onSendClick. unbind reverses all of this and may be
 * called only once; afterwards the target's view fields are null.
 */
package ua.com.eldera.shop.ui.fragment.goods.comments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class CommentComplaintFragment_ViewBinding<T extends CommentComplaintFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from the send button.
   */
  private View view2131755297;

  @UiThread
  public CommentComplaintFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view has another type, so the
    // layout must contain every one of these views.
    target.vComplainReason = Utils.findRequiredViewAsType(source, R.id.tv_complain_reason, "field 'vComplainReason'", TextView.class);
    target.vLayoutReasons = Utils.findRequiredViewAsType(source, R.id.ll_reasons, "field 'vLayoutReasons'", LinearLayout.class);
    target.vName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'vName'", MaterialEditText.class);
    target.vEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'vEmail'", MaterialEditText.class);
    target.vComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'vComment'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.b_send, "method 'onSendClick'");
    view2131755297 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
    // onSendClick twice.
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
    // A second call fails here, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vComplainReason = null;
    target.vLayoutReasons = null;
    target.vName = null;
    target.vEmail = null;
    target.vComment = null;

    view2131755297.setOnClickListener(null);
    view2131755297 = null;

    this.target = null;
  }
}
