/*
 * Event holder carrying a single permission string, fixed at construction.
 */
package ua.com.eldera.shop.model.events

class CancelPermissionDialogEvent(val permission: String)
