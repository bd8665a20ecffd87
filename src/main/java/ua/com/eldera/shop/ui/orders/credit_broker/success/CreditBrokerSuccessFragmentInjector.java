/*
 * Hilt entry point in the fragment component whose single method injects the credit broker success
 * fragment.
 */
package ua.com.eldera.shop.ui.orders.credit_broker.success;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CreditBrokerSuccessFragmentInjector {
    void inject(CreditBrokerSuccessFragment fragment);
}
