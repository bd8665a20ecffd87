/*
 * Holds one category's fields, each with a plain getter and setter and no checks, so a new
 * instance has id 0, null strings and isFinal false until something sets them.
 */
package ua.com.eldera.shop.model.dto;

import java.io.Serializable;

/**
 * A catalogue category of the retail API and of the local categories table: a final category
 * holds goods, the others hold sub-categories.
 */
public class Category implements Serializable {

    private int id;
    private String title;
    private String name;
    private String mpath;
    private String productCategoryGroupName;
    /**
     * It is held as an int, not a boolean; the code gives no range, and any int set here comes
     * back unchanged.
     */
    private int productCategorySensitive;
    private boolean isFinal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getMpath() {
        return mpath;
    }

    public void setMpath(String mpath) {
        this.mpath = mpath;
    }

    public String getProductCategoryGroupName() {
        return productCategoryGroupName;
    }

    public void setProductCategoryGroupName(String productCategoryGroupName) {
        this.productCategoryGroupName = productCategoryGroupName;
    }

    public int getProductCategorySensitive() {
        return productCategorySensitive;
    }

    public void setProductCategorySensitive(int productCategorySensitive) {
        this.productCategorySensitive = productCategorySensitive;
    }

    public boolean isFinal() {
        return isFinal;
    }

    /**
     * JavaBeans naming pairs isFinal() with setFinal as a property called final, while the field
     * itself is named isFinal.
     */
    public void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }
}
