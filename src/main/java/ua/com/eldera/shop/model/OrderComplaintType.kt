/*
 * Integer codes for the two order complaint kinds, seller and support.
 */
package ua.com.eldera.shop.model

const val ORDER_COMPLAINT_SELLER = 1
const val ORDER_COMPLAINT_SUPPORT = 2
