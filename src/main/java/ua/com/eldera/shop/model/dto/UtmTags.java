/*
 * Collects the five UTM tags (source, medium, campaign, term and content) either from a string map
 * or from a URI's query string. It turns them back into a map holding only the tags that have
 * text.
 */
package ua.com.eldera.shop.model.dto;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UtmTags implements Serializable {

    private String utmSource;
    private String utmMedium;
    private String utmCampaign;
    private String utmTerm;
    private String utmContent;

    /**
     * Keys missing from the map leave their tags null; the map itself must not be null.
     */
    public UtmTags(Map<String, String> data) {
        this.utmSource = data.get("utm_source");
        this.utmMedium = data.get("utm_medium");
        this.utmCampaign = data.get("utm_campaign");
        this.utmTerm = data.get("utm_term");
        this.utmContent = data.get("utm_content");
    }

    /**
     * Android's Uri decodes each query value and returns null when the parameter is absent.
     */
    public UtmTags(Uri uri) {
        this.utmSource = uri.getQueryParameter("utm_source");
        this.utmMedium = uri.getQueryParameter("utm_medium");
        this.utmCampaign = uri.getQueryParameter("utm_campaign");
        this.utmTerm = uri.getQueryParameter("utm_term");
        this.utmContent = uri.getQueryParameter("utm_content");
    }

    /**
     * Skips null and empty tags, so a URI with only utm_source=mail and an empty utm_term yields a
     * one-entry map.
     */
    public Map<? extends String, ?> toMap() {
        Map<String, Object> utmParams = new HashMap<>();
        if (!TextUtils.isEmpty(utmSource)) {
            utmParams.put("utm_source", utmSource);
        }
        if (!TextUtils.isEmpty(utmMedium)) {
            utmParams.put("utm_medium", utmMedium);
        }
        if (!TextUtils.isEmpty(utmCampaign)) {
            utmParams.put("utm_campaign", utmCampaign);
        }
        if (!TextUtils.isEmpty(utmTerm)) {
            utmParams.put("utm_term", utmTerm);
        }
        if (!TextUtils.isEmpty(utmContent)) {
            utmParams.put("utm_content", utmContent);
        }
        return utmParams;
    }

    @Override
    public String toString() {
        // Absent tags print as the text null inside the quotes.
        return "UtmTags{" +
                "utmSource='" + utmSource + '\'' +
                ", utmMedium='" + utmMedium + '\'' +
                ", utmCampaign='" + utmCampaign + '\'' +
                ", utmTerm='" + utmTerm + '\'' +
                ", utmContent='" + utmContent + '\'' +
                '}';
    }
}
