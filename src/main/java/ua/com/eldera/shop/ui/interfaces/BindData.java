package ua.com.eldera.shop.ui.interfaces;

/**
 * Implemented by adapter items that take one value of type T to display.
 */
public interface BindData<T> {
    /**
     * Used by Adapters to bind data to it's views
     * @param data incoming data to bind
     */
    void bindData(T data);
}
