/*
 * Empty marker event; its type alone carries the meaning.
 */
package ua.com.eldera.shop.model.eventbus;

public class TagManagerInitEvent {
}
