package ua.com.eldera.shop.model;

import java.io.Serializable;

/** A photo or a video of a goods item's gallery: its type, the page it opens and its image. */
public class MediaData implements Serializable {

    private final int type;
    private final String href;
    private final String imageUrl;

    public MediaData(int type, String href, String imageUrl) {
        this.type = type;
        this.href = href;
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public String getHref() {
        return href;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
