/*
 * Binds the review screen's rating bar, rating label, five text inputs and notifications checkbox
 * to the matching CommentWriteReviewFragment fields by id, and routes send-button clicks to
 * onSendClick. The constructor must run before the fragment's onViewCreated and onResume, which
 * use these fields. unbind nulls all of them, detaches the click listener, and can be called only
 * once.
 */
package ua.com.eldera.shop.ui.fragment.goods.comments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class CommentWriteReviewFragment_ViewBinding<T extends CommentWriteReviewFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can clear the send button's listener.
   */
  private View view2131755297;

  @UiThread
  public CommentWriteReviewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // provide every one of these ids.
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.ratingText = Utils.findRequiredViewAsType(source, R.id.tv_rating, "field 'ratingText'", TextView.class);
    target.et_review = Utils.findRequiredViewAsType(source, R.id.et_review, "field 'et_review'", MaterialEditText.class);
    target.et_positive = Utils.findRequiredViewAsType(source, R.id.et_positive, "field 'et_positive'", MaterialEditText.class);
    target.et_negative = Utils.findRequiredViewAsType(source, R.id.et_negative, "field 'et_negative'", MaterialEditText.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", MaterialEditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", MaterialEditText.class);
    target.cb_notifications = Utils.findRequiredViewAsType(source, R.id.cb_notifications, "field 'cb_notifications'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.b_send, "method 'onSendClick'");
    view2131755297 = view;
    // The debouncing listener ignores rapid repeat clicks, keeping one tap to one onSendClick
    // call.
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
    // Guards against a second unbind, since the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ratingBar = null;
    target.ratingText = null;
    target.et_review = null;
    target.et_positive = null;
    target.et_negative = null;
    target.et_name = null;
    target.et_email = null;
    target.cb_notifications = null;

    // Clearing the listener drops the anonymous class's hold on the target fragment.
    view2131755297.setOnClickListener(null);
    view2131755297 = null;

    this.target = null;
  }
}
