/*
 * Connects CommentAnswerFragment's three edit-text fields and its send handler to the views under
 * a given root. The constructor looks up each required view by id and puts a debounced listener on
 * b_send that calls onSendClick. unbind nulls the fields, detaches the listener, and throws if
 * called a second time.
 */
package ua.com.eldera.shop.ui.fragment.goods.comments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class CommentAnswerFragment_ViewBinding<T extends CommentAnswerFragment> implements Unbinder {
  protected T target;

  private View sendView;

  @UiThread
  public CommentAnswerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'vName'", MaterialEditText.class);
    target.vEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'vEmail'", MaterialEditText.class);
    target.vAnswer = Utils.findRequiredViewAsType(source, R.id.et_answer, "field 'vAnswer'", MaterialEditText.class);
    // A missing b_send view throws here, with the handler name in the message.
    view = Utils.findRequiredView(source, R.id.b_send, "method 'onSendClick'");
    sendView = view;
    // Rapid repeated taps are suppressed, so one burst sends one comment.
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
    // The null target left by an earlier unbind marks the bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vName = null;
    target.vEmail = null;
    target.vAnswer = null;

    sendView.setOnClickListener(null);
    sendView = null;

    this.target = null;
  }
}
