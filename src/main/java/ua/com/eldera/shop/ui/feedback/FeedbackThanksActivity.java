package ua.com.eldera.shop.ui.feedback;

import android.os.Bundle;
import android.view.WindowManager;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.ui.base.BaseMenuMvpActivity;

public class FeedbackThanksActivity extends BaseMenuMvpActivity<FeedbackThanksFragment> {

  @Override protected FeedbackThanksFragment createMainFragment() {
    // The name comes from the "name" extra and is null if whoever started this screen did not set
    // it.
    String name = getIntent().getStringExtra("name");
    return FeedbackThanksFragment.newInstance(name);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The screen runs fullscreen with the action bar hidden. The null check covers themes that
    // have no action bar.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    if (getSupportActionBar() != null)
      getSupportActionBar().hide();
  }

  @Override
  public void onBackPressed() {
    // Back closes this screen and then also opens the home screen.
    super.onBackPressed();
    App.ACTIVITY_MEDIATOR.showHome(this);
  }
}
