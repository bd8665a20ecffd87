/*
 * Holds records with a total count, defaulting to zero and an empty list.
 */
package ua.com.eldera.shop.api.response

import java.util.ArrayList

open class BaseListResult<T>(var total: Int = 0, var records: ArrayList<T> = ArrayList())
