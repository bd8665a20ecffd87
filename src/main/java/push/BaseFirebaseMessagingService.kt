package push

import com.google.firebase.messaging.FirebaseMessagingService
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import ua.com.eldera.shop.service.RozetkaFirebaseMessagingService

/**
 * Base of the app's Firebase messaging service with injected members: the system creates the
 * service itself, so its members are injected from the application's graph when it is created.
 */
abstract class BaseFirebaseMessagingService : FirebaseMessagingService() {

    override fun onCreate() {
        super.onCreate()
        val injector = EntryPointAccessors.fromApplication(applicationContext, ServiceInjector::class.java)
        when (this) {
            is RozetkaFirebaseMessagingService -> injector.inject(this)
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ServiceInjector {
        fun inject(service: RozetkaFirebaseMessagingService)
    }
}
