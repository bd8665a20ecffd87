/*
 * Supplies pages for the tabbed gallery on top of PhotoAdapter. Images load resized into plain
 * views, and a tap opens the full-photo activity with the whole list. Videos show a preview that
 * opens the item's href on tap. Each method builds the view for items at position, adds it to the
 * container and returns that view as the page object.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.MediaData;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.LoadableVideoImageView;

public class PhotoTabAllAdapter extends PhotoAdapter {

    public PhotoTabAllAdapter(ArrayList<MediaData> items) {
        super(items);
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

    @Override
    protected Object getImageView(final ViewGroup container, final int position) {
        final MediaData currentMediaData = items.get(position);
        LoadableImageView vImage = new LoadableImageView(container.getContext());
        vImage.loadResizeImage(currentMediaData.getImageUrl());
        vImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final and captured per page, so each image opens the full-photo
                // screen at its own index within the same items list.
                App.ACTIVITY_MEDIATOR.showFullPhotoActivity(container.getContext(), items, position);
            }
        });
        container.addView(vImage);
        return vImage;
    }
}
