package ua.com.eldera.shop.ui.checkout.recipient;

/**
 * RecipientFragmentBase.inject() casts the result of c() to this type.
 */
public interface RecipientFragmentInjector {
    void injectRecipient(RecipientFragment recipientFragment);
}
