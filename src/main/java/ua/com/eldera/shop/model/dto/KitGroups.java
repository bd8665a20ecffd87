/*
 * Holds kit groups attached to a goods entry. Each group has an id, a name, a status, a
 * full-discount display int, a base offer and a list of units, and each unit lists several offers
 * rather than one. Neither class overrides equals, so instances compare by identity.
 */
package ua.com.eldera.shop.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KitGroups implements Serializable{
    private int id;
    private String nameForBlock;
    private String status;
    private int isShowFullDiscount;
    private Goods baseOffer;
    /**
     * Stored as an ArrayList, as the setter requires, but the getter exposes it only as a List.
     */
    private ArrayList<KitUnit> units;

    public Goods getBaseOffer() {
        return baseOffer;
    }

    public void setBaseOffer(Goods baseOffer) {
        this.baseOffer = baseOffer;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsShowFullDiscount() {
        return isShowFullDiscount;
    }

    public void setIsShowFullDiscount(int isShowFullDiscount) {
        this.isShowFullDiscount = isShowFullDiscount;
    }

    public String getNameForBlock() {
        return nameForBlock;
    }

    public void setNameForBlock(String nameForBlock) {
        this.nameForBlock = nameForBlock;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<KitUnit> getUnits() {
        return units;
    }

    public void setUnits(ArrayList<KitUnit> units) {
        this.units = units;
    }

    /**
     * Non-static inner class, so each unit keeps a reference to its enclosing group. Its offers
     * list stays null until set.
     */
    public class KitUnit implements Serializable {
        private int id;
        private int kitId;
        private String status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getKitId() {
            return kitId;
        }

        public void setKitId(int kitId) {
            this.kitId = kitId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        private List<Goods> offers;

        public List<Goods> getOffers() {
            return offers;
        }

        public void setOffers(List<Goods> offers) {
            this.offers = offers;
        }

    }
}
