/*
 * Looks up by id the four views that ViewedFragment's layout must contain and stores each in the
 * matching field of the fragment, then clears those fields on unbind. A lookup throws if an id is
 * absent or the view has another type, so a layout change shows up at bind time. Unbind runs once;
 * a second call throws because target is already null.
 */
package ua.com.eldera.shop.ui.fragment.viewed;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.BottomBarView;

public class ViewedFragment_ViewBinding<T extends ViewedFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ViewedFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.vBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'vBottomBar'", BottomBarView.class);
    target.vRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_viewed, "field 'vRecycleView'", RecyclerView.class);
    target.vSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.vFragmentContainerViewed = Utils.findRequiredViewAsType(source, R.id.fragment_container_viewed, "field 'vFragmentContainerViewed'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vBottomBar = null;
    target.vRecycleView = null;
    target.vSwipeRefreshLayout = null;
    // With this field null, the fragment's null checks in replaceFragment and onEvent skip all
    // container work after unbind.
    target.vFragmentContainerViewed = null;

    this.target = null;
  }
}
