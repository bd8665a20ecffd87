/*
 * Supplies pages for a full-screen gallery on top of PhotoAdapter. Images load into zoomable
 * views. Videos show a preview that opens the item's href through ACTIVITY_MEDIATOR when tapped.
 * Each method builds the view for items at position, adds it to the container and returns that
 * same view as the page object.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.MediaData;
import ua.com.eldera.shop.ui.widget.LoadableVideoImageView;
import ua.com.eldera.shop.ui.widget.LoadableZoomImageView;

public class PhotoFullAdapter extends PhotoAdapter {


    public PhotoFullAdapter(ArrayList<MediaData> items) {
        super(items);
    }

    @Override
    protected Object getImageView(final ViewGroup container, int position) {
        final MediaData currentMediaData = items.get(position);
        // No click listener is set on images, so touches go only to the zoom view.
        LoadableZoomImageView vImage = new LoadableZoomImageView(container.getContext());
        vImage.loadImage(currentMediaData.getImageUrl());
        container.addView(vImage);
        return vImage;
    }

    @Override
    protected Object getVideoImageView(final ViewGroup container, int position) {
        final MediaData currentMediaData = items.get(position);
        LoadableVideoImageView vImage = new LoadableVideoImageView(container.getContext());
        vImage.loadImage(currentMediaData.getImageUrl());
        vImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.ACTIVITY_MEDIATOR.openUrl(container.getContext(), currentMediaData.getHref());
            }
        });
        container.addView(vImage);
        return vImage;
    }
}
