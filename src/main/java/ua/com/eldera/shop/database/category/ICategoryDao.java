/*
 * Empty interface; CategoryDao does not implement it.
 */
package ua.com.eldera.shop.database.category;

public interface ICategoryDao {
}
