package ua.com.eldera.shop.ui.profile.recipients.recipient;

/**
 * RecipientFragmentBase casts the component lookup result to this before injecting.
 */
public interface RecipientInjector {
    void injectRecipient(RecipientFragment recipientFragment);
}
