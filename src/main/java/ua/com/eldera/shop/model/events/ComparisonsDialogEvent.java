/*
 * Event holding one catalog id, read through its getter; no setter exists, so the id never changes
 * after construction.
 */
package ua.com.eldera.shop.model.events;

public class ComparisonsDialogEvent {

    private int catalogId;

    public ComparisonsDialogEvent(int catalogId) {
        this.catalogId = catalogId;
    }

    public int getCatalogId() {
        return catalogId;
    }

}
