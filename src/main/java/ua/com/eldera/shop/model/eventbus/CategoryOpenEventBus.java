/*
 * Event holding a Category; the field is public and not final, so receivers can replace it.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.Category;

/**
 * Category open EventBus
 */

public class CategoryOpenEventBus {
    public Category category;

    public CategoryOpenEventBus(Category category) {
        this.category = category;
    }
}
