/*
 * Declares an empty manager class that holds no state or behaviour.
 */
package ua.com.eldera.shop.managers;

public class CategoriesManager {
}
