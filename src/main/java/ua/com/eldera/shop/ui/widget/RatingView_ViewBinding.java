/*
 * Binds a RatingView's star container, its five star ImageViews and its comment-count TextView
 * from the source view by id, checking each type, and stores them straight into the target's
 * fields. unbind nulls all seven fields and the target. The null check at its start makes a
 * repeated unbind throw IllegalStateException rather than pass silently.
 */
package ua.com.eldera.shop.ui.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class RatingView_ViewBinding<T extends RatingView> implements Unbinder {
  protected T target;

  @UiThread
  public RatingView_ViewBinding(T target, View source) {
    this.target = target;

    // The container and each star are looked up separately, so iv_star_1 through iv_star_5 must
    // each exist in the layout, not just ll_stars.
    target.stars = Utils.findRequiredViewAsType(source, R.id.ll_stars, "field 'stars'", LinearLayout.class);
    target.star_1 = Utils.findRequiredViewAsType(source, R.id.iv_star_1, "field 'star_1'", ImageView.class);
    target.star_2 = Utils.findRequiredViewAsType(source, R.id.iv_star_2, "field 'star_2'", ImageView.class);
    target.star_3 = Utils.findRequiredViewAsType(source, R.id.iv_star_3, "field 'star_3'", ImageView.class);
    target.star_4 = Utils.findRequiredViewAsType(source, R.id.iv_star_4, "field 'star_4'", ImageView.class);
    target.star_5 = Utils.findRequiredViewAsType(source, R.id.iv_star_5, "field 'star_5'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text_comment_count, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stars = null;
    target.star_1 = null;
    target.star_2 = null;
    target.star_3 = null;
    target.star_4 = null;
    target.star_5 = null;
    target.text = null;

    this.target = null;
  }
}
