/*
 * Describes an offer group for Gson: its id, a variation detail with title and name, and the
 * group's offers. It and VarDetail implement Serializable so they can travel through Java
 * serialization.
 */
package ua.com.eldera.shop.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GoodsGroupInfo implements Serializable {
    @SerializedName("group_id")
    private int groupId;

    @SerializedName("var_detail")
    private VarDetail varDetail;

    /**
     * Has no SerializedName, so Gson matches the JSON key "offers" by the field name.
     */
    private List<GoodsGroup> offers;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public VarDetail getVarDetail() {
        return varDetail;
    }

    public void setVarDetail(VarDetail varDetail) {
        this.varDetail = varDetail;
    }

    public List<GoodsGroup> getOffers() {
        return offers;
    }

    public void setOffers(List<GoodsGroup> offers) {
        this.offers = offers;
    }

    /**
     * Static, so it needs no enclosing GoodsGroupInfo; title and name map to JSON keys of the same
     * names.
     */
    public static class VarDetail implements Serializable{
        private String title;
        private String name;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
