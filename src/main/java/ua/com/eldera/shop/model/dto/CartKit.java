/*
 * Models a cart kit: a CartItem flagged as a kit that holds its own id, a base offer and a list of
 * unit entries, each tying one offer to the kit. Kit equality and hashing treat the units as a
 * set, so their order in the list does not matter, while each unit compares by its ids and its
 * offer. The base offer and units must be set before equals or hashCode runs, since both
 * dereference them.
 */
package ua.com.eldera.shop.model.dto;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

import ua.com.eldera.shop.model.dto.v1.CartItem;

public class CartKit extends CartItem implements Serializable {

    private int id;
    private String nameForBlock;
    private String status;
    private int isShowFullDiscount;
    private Goods baseOffer;

    public Goods getBaseOffer() {
        return baseOffer;
    }

    public void setBaseOffer(Goods baseOffer) {
        this.baseOffer = baseOffer;
    }

    private List<KitUnit> units;

    /**
     * Marks the item as a kit through the inherited flag, which CartOffer sets to false instead.
     */
    public CartKit() {
        setIsKit(true);
    }

    /**
     * Returns the kit's own id field, not an offer id as CartOffer does.
     */
    @Override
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

    public void setUnits(List<KitUnit> units) {
        this.units = units;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CartKit kit = (CartKit) o;

        if (id != kit.getId()) return false;
        if (!baseOffer.equals(kit.getBaseOffer())) return false;
        // Checking containsAll in both directions compares units as sets, so both order and
        // duplicate counts are ignored: units [a, a, b] equal [b, a].
        if (!units.containsAll(kit.getUnits()) || !kit.getUnits().containsAll(units)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashing the units through a HashSet drops order and duplicates, which matches the set
        // comparison in equals.
        return baseOffer.hashCode() + id * 31 + new HashSet<>(units).hashCode();
    }

    public static class KitUnit implements Serializable {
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

        private Goods offer;

        public Goods getOffer() {
            return offer;
        }

        public void setOffer(Goods offer) {
            this.offer = offer;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            KitUnit kitUnit = (KitUnit) o;

            if (id != kitUnit.id) return false;
            if (kitId != kitUnit.kitId) return false;
            if (!offer.equals(kitUnit.getOffer())) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // For example, id 2 and kitId 5 give 62 + 155 plus the offer hash; id and kitId share
            // the same multiplier.
            return id * 31 + offer.hashCode() + kitId * 31;
        }
    }

}
