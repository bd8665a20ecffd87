package ua.com.eldera.shop.model.dto;

import java.io.Serializable;

/**
 * A section of the viewed goods that the viewed list can be filtered by. Two filters of one
 * section are equal; filters sort by section title.
 */
public class ViewedFilter implements Serializable, Comparable<ViewedFilter> {

    private int id;
    private String title;
    private boolean checked;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ViewedFilter && ((ViewedFilter) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int compareTo(ViewedFilter other) {
        String left = title == null ? "" : title;
        String right = other.title == null ? "" : other.title;
        return left.compareTo(right);
    }
}
