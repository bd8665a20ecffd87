/*
 * Single-method listener that receives an asynchronous result of type T.
 */
package ua.com.eldera.shop.utils;

public interface Callback<T> {
    void callback(T t);
}
