package ua.com.eldera.shop.ui.profile.delete_account;

/**
 * HiltDeleteAccountFragment.inject() calls this once, passing the fragment itself.
 */
public interface DeleteAccountEntryPoint {
    public void inject(DeleteAccountFragment delegate);
}
