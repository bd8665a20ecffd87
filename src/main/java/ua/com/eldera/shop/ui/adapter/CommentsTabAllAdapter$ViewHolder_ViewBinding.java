/*
 * Connects the view fields of a summary comment-row holder to the views with matching ids in its
 * layout, and releases them on unbind. The constructor fills every field, and unbind nulls them,
 * then clears the target so that a second unbind throws.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.RatingView;

/**
 * Fills and clears the nine view fields of one CommentsTabAllAdapter.ViewHolder; the holder's
 * constructor creates it through ButterKnife.bind.
 */
public class CommentsTabAllAdapter$ViewHolder_ViewBinding<T extends CommentsTabAllAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder being filled; it is null once unbind has run.
   */
  protected T target;

  @UiThread
  public CommentsTabAllAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The clickable outer layout is looked up first, then the same comment fields the full comment
    // row uses, without the voting and reply views.
    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'vLayout'", LinearLayout.class);
    target.vName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'vName'", TextView.class);
    target.vDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'vDate'", TextView.class);
    target.vBuyersCommentImage = Utils.findRequiredViewAsType(source, R.id.iv_buyers_comment, "field 'vBuyersCommentImage'", ImageView.class);
    target.vBuyersComment = Utils.findRequiredViewAsType(source, R.id.tv_buyers_comment, "field 'vBuyersComment'", TextView.class);
    target.vRatingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'vRatingView'", RatingView.class);
    target.vText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'vText'", TextView.class);
    target.vPositive = Utils.findRequiredViewAsType(source, R.id.tv_positive, "field 'vPositive'", TextView.class);
    target.vNegative = Utils.findRequiredViewAsType(source, R.id.tv_negative, "field 'vNegative'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLayout = null;
    target.vName = null;
    target.vDate = null;
    target.vBuyersCommentImage = null;
    target.vBuyersComment = null;
    target.vRatingView = null;
    target.vText = null;
    target.vPositive = null;
    target.vNegative = null;

    // A null target marks this binding as released.
    this.target = null;
  }
}
