package ua.com.eldera.shop.model.dto;

import java.io.Serializable;

/** A banner of the home page: its image and the entity (a promotion, a section) it opens. */
public class BigBanner implements Serializable {

    private int id;
    private String image;
    private String entityType;
    private int entityId;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getEntityType() {
        return entityType;
    }

    public int getEntityId() {
        return entityId;
    }
}
