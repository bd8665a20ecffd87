package ua.com.eldera.shop.ui.base

import java.io.Serializable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.repository.CartRepository

/**
 * The getters below read the shared managers on each access, so they always give current values
 * and hold no state of their own to serialize.
 */
abstract class BaseModel : Serializable {

  val observeCartCount: Flow<Int>
    get() = CartRepository.instance.stateFlow.map { it.count }

  val user: User
    get() = UserManager.instance.user

  /** The signed-in user's profile as the first app's screens read it: phones and loyalty program. */
  val userInfo: UserInfo
    get() = UserInfo(UserManager.instance.user)

  /** Where the goods go: the street chosen for delivery and the user's locality. */
  class DeliveryLocation(var street: Street?, val localityAddress: LocalityAddress?)

  fun getDeliveryLocation() = DeliveryLocation(PreferencesManager.instance.getStreet(), user.localityAddress)

  /** The delivery location under the name the first app's street picker reads. */
  val deliveryAddress: DeliveryLocation
    get() = getDeliveryLocation()

  val observeUser: Flow<User>
    get() = UserManager.instance.userStateFlow

  val isUkraine: Boolean
    get() = ConfigurationsManager.instance.isUkraine

  val isUserLoggedIn: Boolean
    get() = UserManager.instance.hasSessionToken()

  fun isLoggedIn(): Boolean = isUserLoggedIn

  fun saveBoolean(key: String, `val`: Boolean) {
    PreferencesManager.instance.putBoolean(key, `val`)
  }

  fun saveString(key: String, value: String) {
    PreferencesManager.instance.putString(key, value)
  }

  fun removeSetting(key: String) {
    PreferencesManager.instance.remove(key)
  }

  /**
   * Gives false when the key is absent unless another default is passed.
   */
  fun restoreBoolean(key: String, defValue: Boolean = false): Boolean {
    return PreferencesManager.instance.getBoolean(key, defValue)
  }

  /** The same as restoreBoolean, under the name the first app's order models call. */
  fun getBoolean(key: String, defValue: Boolean = false) = restoreBoolean(key, defValue)

  fun restoreString(key: String): String? {
    return PreferencesManager.instance.getString(key)
  }

  /** restoreString and saveBoolean under the names the first app's orders list calls. */
  fun getString(key: String) = restoreString(key)

  fun putBoolean(key: String, value: Boolean) = saveBoolean(key, value)

  fun putPreference(key: String, value: Boolean) = saveBoolean(key, value)

  /** restoreBoolean under the name the first app's main model reads its flags with. */
  fun getBooleanPreference(key: String, defValue: Boolean = false) = restoreBoolean(key, defValue)

  /** The number kept under the key; 0 when none is. */
  fun getLong(key: String): Long = PreferencesManager.instance.getLong(key)

}
