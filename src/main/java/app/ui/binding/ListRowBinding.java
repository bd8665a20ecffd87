/*
 * Gives typed access to a list-row layout's children, finding them by named id constants. inflate
 * adds the row layout to a required parent and then runs bind on that parent. The lookups
 * therefore search the parent's subtree, and the parent becomes the root. bind checks two layouts
 * and seven text views in a fixed order and throws, naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class ListRowBinding implements ViewBinding {
  /**
   * Held as a plain View. When reached through inflate, this is the parent passed in, not a view
   * from the row layout.
   */
  private final View rootView;

  public final FrameLayout frameLayout;

  public final LinearLayout linearLayout;

  public final TextView textView1;

  public final TextView textView2;

  public final TextView textView3;

  public final TextView textView4;

  public final TextView textView5;

  public final TextView textView6;

  public final TextView textView7;

  private ListRowBinding(View view, FrameLayout frameLayout, LinearLayout linearLayout,
      TextView textView, TextView textView2, TextView textView3, TextView textView4,
      TextView textView5, TextView textView6, TextView textView7) {
    this.rootView = view;
    this.frameLayout = frameLayout;
    this.linearLayout = linearLayout;
    this.textView1 = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  /**
   * The same lookup chain as the other bindings: i advances before each search, so a failure
   * leaves i on the missing id. For example, a row lacking R.id.message throws with that id's name
   * after seven lookups have succeeded.
   */
  public static ListRowBinding bind(View view) {
    // i holds the id being looked up, so a missing view can be reported by name
    int i = R.id.frame_layout_2;
    FrameLayout frameLayout = ViewBindings.findChildViewById(view, R.id.frame_layout_2);
    if (frameLayout != null) {
      i = R.id.linear_layout_2;
      LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.linear_layout_2);
      if (linearLayout != null) {
        i = R.id.text_view_3;
        TextView textView = ViewBindings.findChildViewById(view, R.id.text_view_3);
        if (textView != null) {
          i = R.id.text_view2_3;
          TextView textView2 = ViewBindings.findChildViewById(view, R.id.text_view2_3);
          if (textView2 != null) {
            i = R.id.text_view3_3;
            TextView textView3 = ViewBindings.findChildViewById(view, R.id.text_view3_3);
            if (textView3 != null) {
              i = R.id.text_view4_2;
              TextView textView4 = ViewBindings.findChildViewById(view, R.id.text_view4_2);
              if (textView4 != null) {
                i = R.id.text_view5;
                TextView textView5 = ViewBindings.findChildViewById(view, R.id.text_view5);
                if (textView5 != null) {
                  i = R.id.message;
                  // The sixth text view is found by R.id.message rather than a text_view id;
                  // callers read it as textView6.
                  TextView textView6 = ViewBindings.findChildViewById(view, R.id.message);
                  if (textView6 != null) {
                    i = R.id.text_view7_4;
                    TextView textView7 = ViewBindings.findChildViewById(view, R.id.text_view7_4);
                    if (textView7 != null) {
                      return new ListRowBinding(view, frameLayout, linearLayout, textView, textView2, textView3, textView4, textView5, textView6, textView7);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    String missingId = view.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ListRowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
    // A null parent fails at once with the message parent, since bind needs a container to search
    // after inflation.
    if (viewGroup == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated layout to viewGroup, which is why bind can
    // then find the row's children under viewGroup.
    layoutInflater.inflate(R.layout.list_row, viewGroup);
    return bind(viewGroup);
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
