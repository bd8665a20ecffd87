/*
 * Supplies the current moment as a new Date object on each call.
 */
package ua.com.eldera.shop.provider;

import java.util.Date;

public final class DateProvider {
    public final Date now() {
        return new Date();
    }
}
