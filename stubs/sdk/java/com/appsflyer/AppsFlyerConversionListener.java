// Stand-in for the AppsFlyer SDK (com.appsflyer): not served by the registries this build uses.
// Only named as the (null) listener type of AppsFlyerLib.init.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
