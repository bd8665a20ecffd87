/*
 * Binds a FeedbackThanksFragment to its layout by filling vFeedbackSent and sending debounced
 * home-button clicks to onHomeClick. unbind reverses both steps and throws if called again.
 */
package ua.com.eldera.shop.ui.feedback;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class FeedbackThanksFragment_ViewBinding<T extends FeedbackThanksFragment> implements Unbinder {
  protected T target;

  /**
   * The home button is held only so unbind can clear its listener, which captures the fragment.
   */
  private View view2131755358;

  @UiThread
  public FeedbackThanksFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vFeedbackSent = Utils.findRequiredViewAsType(source, R.id.tv_feedback_sent, "field 'vFeedbackSent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.b_home, "method 'onHomeClick'");
    view2131755358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is nulled at the end of unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vFeedbackSent = null;

    view2131755358.setOnClickListener(null);
    view2131755358 = null;

    this.target = null;
  }
}
