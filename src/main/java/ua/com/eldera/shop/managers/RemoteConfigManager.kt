/*
 * Sets up Firebase Remote Config: caches the instance, sets the fetch interval, registers bundled
 * XML defaults, then fetches and activates remote values, with FetchCompleteListener logging
 * success. Code reading the field before init runs throws, since it is lateinit.
 */
package ua.com.eldera.shop.managers

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import ua.com.eldera.shop.R

object RemoteConfigManager {
    private lateinit var remoteConfig: FirebaseRemoteConfig

    fun init() {
        remoteConfig = Firebase.remoteConfig

        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            // 3600 seconds is one hour between network fetches; calls within that window reuse
            // cached values.
            minimumFetchIntervalInSeconds = 3600
        })

        // The bundled defaults answer reads until fetched values are activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(FetchCompleteListener)
    }
}
