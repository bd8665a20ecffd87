package ua.com.eldera.shop.ui.profile.recipients;

/**
 * RecipientsFragmentBase.injectMembers calls this at most once per fragment instance.
 */
public interface RecipientsInjector {
    void injectRecipients(RecipientsFragment recipientsFragment);
}
