/*
 * Contract for injecting dependencies into a host and fetching instances by class.
 */
package ua.com.eldera.shop.utils;

public interface Injector {
    <T> void inject(T host);

    <T> T get(Class<? extends T> clazz);
}
