package ua.com.eldera.shop.ui.auth.additional_data;

/**
 * HiltAuthAdditionalDataFragment casts its component to this type before injecting itself.
 */
public interface AuthAdditionalDataFragmentInjector {
    void injectAuthAdditionalDataFragment(AuthAdditionalDataFragment authAdditionalDataFragment);
}
