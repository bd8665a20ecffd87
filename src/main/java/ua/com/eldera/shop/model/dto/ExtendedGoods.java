/*
 * Extends a goods entry with details such as descriptions, images, videos, similar items,
 * characteristics, other sellers' offers and kit groups. Most members are plain accessors.
 * getVideos filters the stored videos down to YouTube or MPEG-4 ones. getMediaList builds a
 * display list from the images followed by the YouTube videos among those, each turned into a
 * MediaData with a numeric type, a link and a picture URL.
 */
package ua.com.eldera.shop.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.api.response.result.GetCharacteristicsByOfferResponse.Characteristic;
import ua.com.eldera.shop.model.MediaData;

public class ExtendedGoods extends Goods implements Serializable {

    private String description;
    private String href;
    private List<String> images;
    private List<Video> videos;
    private List<ExtendedGoods> similars;
    private List<Characteristic> characteristics;
    /**
     * Gson maps the snake_case JSON keys other_sellers_offers, full_description and
     * additional_text through these annotations; unannotated fields such as kitGroups use their
     * field names as keys.
     */
    @SerializedName("other_sellers_offers")
    private List<Goods> otherSellersOffers;
    @SerializedName("full_description")
    private String fullDescription;
    @SerializedName("additional_text")
    private String additionalText;
    private List<KitGroups> kitGroups;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Builds a fresh list on each call holding only YouTube or MPEG-4 videos. It is never null,
     * and edits to it do not reach the stored field; a null field yields an empty list.
     */
    public List<Video> getVideos() {
        List<Video> validVideos = new ArrayList<>();
        if (videos != null) {
            for (Video video : videos) {
                if (video.isYouTube() || video.isMpeg4()) {
                    validVideos.add(video);
                }
            }
        }
        return validVideos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public List<ExtendedGoods> getSimilars() {
        return similars;
    }

    public void setSimilars(List<ExtendedGoods> similars) {
        this.similars = similars;
    }

    public List<Characteristic> getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(List<Characteristic> characteristics) {
        this.characteristics = characteristics;
    }

    public List<Goods> getOtherSellersOffers() {
        return otherSellersOffers;
    }

    public void setOtherSellersOffers(List<Goods> otherSellersOffers) {
        this.otherSellersOffers = otherSellersOffers;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    public String getAdditionalText() {
        return additionalText;
    }

    public void setAdditionalText(String additionalText) {
        this.additionalText = additionalText;
    }

    /**
     * Requires images to be non-null, since the loop iterates it directly. MPEG-4 videos pass
     * getVideos but are left out here, because only YouTube ones are added.
     */
    public ArrayList<MediaData> getMediaList() {
        ArrayList<MediaData> mediaList = new ArrayList<>();
        // media type 0: image
        for (String imageUrl : images) {
            // Images get an empty link and use their own URL as the picture.
            mediaList.add(new MediaData(0, "", imageUrl));
        }

        // media type 1: YouTube video with its preview image
        for (Video video : getVideos()) {
            if (video.isYouTube()) {
                // The picture is the YouTube thumbnail for the video's source id, while the link
                // stays the video's own href.
                final String imageUrl = String.format("http://img.youtube.com/vi/%s/mqdefault.jpg", video.getSourceId());
                mediaList.add(new MediaData(1, video.getHref(), imageUrl));
            }
        }

        return mediaList;
    }

    public List<KitGroups> getKitGroups() {
        return kitGroups;
    }

    public void setKitGroups(List<KitGroups> kitGroups) {
        this.kitGroups = kitGroups;
    }
}
