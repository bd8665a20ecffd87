/*
 * Full-screen photo gallery. onCreate reads a list of MediaData and a start index from the intent,
 * then pages through the list in a ViewPager with a circle indicator. On close or back it posts a
 * sticky SetImageSelectedEvent with the current page index, so the caller can show the same image,
 * and then finishes.
 */
package ua.com.eldera.shop.ui.activity;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.MediaData;
import ua.com.eldera.shop.model.eventbus.SetImageSelectedEvent;
import ua.com.eldera.shop.ui.adapter.PhotoFullAdapter;
import ua.com.eldera.shop.ui.widget.ZoomOutPageTransformer;

public class FullPhotoActivity extends AppCompatActivity {

  public static final String POSITION = "position";
  public static final int REQUEST_CODE = 101;

  @BindView(R.id.vp_photo) ViewPager vViewPager;
  @BindView(R.id.indicator) CircleIndicator vCircleIndicator;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The window feature and flags are set before super.onCreate and setContentView, because
    // window features can't be requested once content has been added.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_full_photo);
    ButterKnife.bind(this);

    // Falls back to the first page when the intent has no position extra; the list is read from
    // the extra keyed by MediaData's class name.
    int position = getIntent().getIntExtra(POSITION, 0);
    @SuppressWarnings("unchecked")
    ArrayList<MediaData> mediaList = (ArrayList<MediaData>) getIntent().getSerializableExtra(MediaData.class.getName());
    vViewPager.setAdapter(new PhotoFullAdapter(mediaList));
    vViewPager.setCurrentItem(position, true);
    vViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
    vCircleIndicator.setViewPager(vViewPager);
  }

  @OnClick(R.id.iv_close)
  public void closeClick(View v) {
    // Posted as sticky, so a subscriber that registers after this screen finishes still receives
    // the last viewed index.
    EventBus.getDefault().postSticky(new SetImageSelectedEvent(vViewPager.getCurrentItem()));
    finish();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    EventBus.getDefault().postSticky(new SetImageSelectedEvent(vViewPager.getCurrentItem()));
    finish();
  }

}
