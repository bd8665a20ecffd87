/*
 * Developer screen on the drawer base: it shows a DeveloperFragment under the developer menu title
 * and reports connection and request failures as short toasts.
 */
package ua.com.eldera.shop.ui.activity;

import android.widget.Toast;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.fragment.DeveloperFragment;

public class DeveloperActivity extends BaseMenuActivity<DeveloperFragment> {

  @Override
  protected DeveloperFragment createFragment() {
    return new DeveloperFragment();
  }
  @Override
  protected String getToolbarTitle() {
    return getString(R.string.menu_dev);
  }

  /**
   * Left empty, so opening this screen sends no open-screen analytics event.
   */
  @Override
  protected void sendOpenScreenEvent() {

  }

  @Override
  public void onInternetConnectionFailure() {
    Toast.makeText(this, "onInternetConnectionFailure", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onRequestFailure() {
    Toast.makeText(this, "onRequestFailure", Toast.LENGTH_SHORT).show();
  }
}
