package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import ua.com.eldera.shop.model.MediaData;

/**
 * Pages of a goods item's photos and videos: each page's view is made by the subclass, a video's
 * (type 1) by getVideoImageView, a photo's by getImageView, which also add it to the pager.
 */
public abstract class PhotoAdapter extends PagerAdapter {

    protected ArrayList<MediaData> items;

    public PhotoAdapter(ArrayList<MediaData> items) {
        this.items = items;
    }

    protected abstract Object getImageView(ViewGroup container, int position);

    protected abstract Object getVideoImageView(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return items.get(position).getType() == 1 ? getVideoImageView(container, position) : getImageView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
