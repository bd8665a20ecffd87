/*
 * A developer settings screen that shows and edits stored session, preference and cookie values
 * and tries out payment, push-token, location and phone-number calls. onCreate hooks the payment
 * result listener onto the host activity and registers the permission-dialog result listener.
 * onViewCreated builds the payments client, checks Google Pay readiness and creates the location
 * client. onResume then fills every field and wires every button and switch. Changes to the server
 * address and two of the flags are written to PreferencesManager and followed by a delayed process
 * restart, so that the app reads the new values at its next start.
 */
package ua.com.eldera.shop.ui.developer

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.WalletConstants
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.hms.aaid.HmsInstanceId
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.registerStartActivityResult
import app.ui.ext.setOnDebouncedClickListener
import com.huawei.agconnect.config.AGConnectServicesConfig
import java.util.Date
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.request.personal_info.PhoneParam
import ua.com.eldera.shop.databinding.FragmentDeveloperBinding
import ua.com.eldera.shop.di.MainDispatcher
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.CookieManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.client.LocationClient
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.dialogs.NeedPermissionsDialog
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper
import ua.com.eldera.shop.util.ext.appSettingsIntent
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.hasPermissions
import ua.com.eldera.shop.util.ext.isHuaweiServicesAvailable
import ua.com.eldera.shop.util.ext.isLocationEnabled
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import app.ui.listeners.PhoneMaskWatcher

class DeveloperFragment : DeveloperFragmentBase(R.layout.fragment_developer, R.id.toolbar_layout, "dev") {

    private val binding by viewBinding(FragmentDeveloperBinding::bind)

    @Inject
    lateinit var sessionManager: SessionManager
    @Inject
    lateinit var preferencesManager: PreferencesManager
    @Inject
    lateinit var paymentsHelper: PaymentsHelper
    @Inject
    lateinit var apiRepository: ApiRepository
    @Inject
    lateinit var configurationsManager: ConfigurationsManager
    @Inject
    lateinit var cookieManager: CookieManager
    @Inject
    @field:MainDispatcher
    lateinit var mainDispatcher: CoroutineDispatcher
    @Inject
    lateinit var ioDispatcher: CoroutineDispatcher

    /**
     * Stays null until onViewCreated creates it; while it is null, startGooglePay and
     * checkGooglePayAvailability do nothing, and the Google Pay button stays unclickable.
     */
    private var paymentsClient: PaymentsClient? = null

    /**
     * Assigned in onViewCreated, so requestLocation must only run after the view exists.
     */
    private lateinit var locationProvider: LocationClient

    /**
     * Assigned in onViewCreated but used by the permission-dialog listener registered in onCreate,
     * so that listener must not fire before onViewCreated has run.
     */
    private lateinit var applicationDetailsLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as? MainActivity)?.setActivityResultListener { resultCode, data ->
            Logger.d(">> >> resultCode $resultCode")
            when (resultCode) {
                Activity.RESULT_OK -> {
                    Logger.d(">> >> OK")
                    // On success the token is only extracted and logged; nothing is sent anywhere.
                    data?.let { intent ->
                        val paymentData = PaymentData.getFromIntent(intent)
                        Logger.d(">> >> GooglePaymentToken ${paymentsHelper.extractToken(paymentData)}")
                    }
                }
                Activity.RESULT_CANCELED -> Logger.d(">> >> CANCELED")
                AutoResolveHelper.RESULT_ERROR -> {
                    Logger.d(">> >> ERROR")
                    // Only the error status, its code and its message are logged; there is no
                    // user-facing message.
                    val status = AutoResolveHelper.getStatusFromIntent(data)
                    Logger.d(">> >> status: %s", status)
                    Logger.d(">> >> statusCode: %s", status?.statusCode)
                    Logger.d(">> >> statusMessage: %s", status?.statusMessage)
                }
            }
            // Re-enables the button that startGooglePay disabled, whatever the result code,
            // including codes that match no branch above.
            binding.ivGooglePay.isClickable = true
        }
        // Registered in onCreate so the result from NeedPermissionsDialog is caught when the
        // navigation back to this fragment happens.
        registerPermissionsDialogListener()
    }

    /**
     * Every resume re-reads all stored values into the fields and re-wires all listeners, so
     * unsaved edits in the fields are overwritten when the screen comes back.
     */
    override fun onResume() {
        super.onResume()

        // session token and expiry
        binding.regionInput.setText(sessionManager.getRefreshToken())

        // The expiry Date from sessionManager is copied through its epoch millis and shown with
        // seconds precision.
        binding.subtitleText.text = String.format(
            "Dead time: %s",
            Date(sessionManager.getExpiresAt().time).formatDate("dd.MM.yyyy HH:mm:ss")
        )
        binding.ibClearDeadTime.setOnDebouncedClickListener {
            showSnackbar("clear dead time")
            // The time is captured before clearDeadTime and shown as is, not re-read from
            // sessionManager.
            val currentDate = Date()
            sessionManager.clearDeadTime()
            binding.subtitleText.text = String.format("Dead time: %s", currentDate.formatDate("dd.MM.yyyy HH:mm:ss"))
        }

        // date of the last "enable push notifications" prompt
        binding.titleText.text = getString(
            R.string.dev_date_show_enable_push_notifications,
            Date(preferencesManager.getLong(DATE_SHOW_PUSH_NOTIFICATIONS_ENABLE_PREF)).formatDate("dd.MM.yyyy HH:mm")
        )
        binding.ibDateShowEnablePushNotifications.setOnDebouncedClickListener {
            showSnackbar("clear date show enable push notifications")
            preferencesManager.storeLong(DATE_SHOW_PUSH_NOTIFICATIONS_ENABLE_PREF, 0L)
        }

        // test server ip
        var testIP = preferencesManager.getString("test_ip")
        testIP = testIP?.replace("https://", "")?.replace("/", "")

        binding.commentInput.setText(testIP)
        binding.commentInput.setSelection(binding.commentInput.length())
        binding.commentInput.requestFocus()
        binding.ibServerIpTest1.setOnDebouncedClickListener {
            // Only fills in the preset address; nothing is stored until ibServerIp is pressed.
            binding.commentInput.setText(R.string.dev_external_ip)
            binding.commentInput.setSelection(binding.commentInput.length())
            binding.commentInput.requestFocus()
        }
        binding.ibServerIpClear.setOnDebouncedClickListener {
            binding.commentInput.setText("")
            // Triggers the save path with an empty field, which stores an empty test_ip and
            // restarts the app.
            binding.ibServerIp.callOnClick()
        }
        binding.ibServerIp.setOnDebouncedClickListener {
            val ip = binding.commentInput.text.toString().trim()
            if (isValidIp(ip) || ip.isEmpty()) {
                showSnackbar("server Ip saved! Token update")
                preferencesManager.storeString(
                    "test_ip",
                    when (ip.isEmpty()) {
                        true -> ""
                        false -> "https://$ip/"
                    }
                )
                // clear refresh_token
                preferencesManager.storeString("refresh_token", "")
                // restart after delay
                binding.ibServerIp.postDelayed({
                    // restartApp ends the process, so nothing after this point in the session
                    // runs.
                    restartApp()
                }, 500)
            } else {
                binding.commentInput.error = "Not valid ip address"
            }
        }

        // The checked state is set before the listener is attached, so the first assignment does
        // not write the flag or start a restart.
        binding.autoSaveSwitch.isChecked = preferencesManager.getBoolean(IS_DEVELOPER_MODE_WRAPPER_XL_KEY_TEST)
        // Each toggle writes the flag and restarts the process 500 ms later, so the new value only
        // takes effect after the relaunch.
        binding.autoSaveSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferencesManager.putBoolean(IS_DEVELOPER_MODE_WRAPPER_XL_KEY_TEST, isChecked)
            binding.autoSaveSwitch.postDelayed({
                restartApp()
            }, 500)
        }

        // Defaults to false when the flag has never been stored; a toggle restarts the app in the
        // same way as the switch above.
        binding.notifySwitch.isChecked = preferencesManager.getBoolean(IS_DEVELOPER_SHOW_SKIP_PHONE_VALIDATION, false)
        binding.notifySwitch.setOnCheckedChangeListener { _, isChecked ->
            preferencesManager.putBoolean(IS_DEVELOPER_SHOW_SKIP_PHONE_VALIDATION, isChecked)
            binding.notifySwitch.postDelayed({
                restartApp()
            }, 500)
        }

        // Google Pay
        binding.ivGooglePay.setOnDebouncedClickListener {
            startGooglePay()
        }

        binding.tvShowNotificationMenu.setOnDebouncedClickListener {
            findNavController().navigateIfAvailable(DeveloperNavDirections.actionFirst())
        }

        binding.tvShowDeeplinks.setOnDebouncedClickListener {
            findNavController().navigateIfAvailable(DeveloperNavDirections.actionSecond())
        }

        binding.nameInput.setText(sessionManager.getAccessToken())
        FirebaseInstallations.getInstance().getToken(false).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Logger.i("##= FirebaseInstallations token: " + task.result.token)
            } else {
                Logger.i("##= FirebaseInstallations no token")
            }
        }

        // Shows the Firebase messaging token on success only; a failure leaves the field unchanged
        // and logs nothing.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { result: String ->
            Logger.i("##= FirebaseMessaging: $result")
            binding.addressInput.setText(result)
        }

        // get huawei messaging token
        context?.let {
            // On a device with Huawei services, the app id is read from the AGConnect config and
            // the HCM token is fetched on ioDispatcher, then written on mainDispatcher. It goes
            // into the same field as the Firebase token, so whichever finishes last is shown.
            if (isHuaweiServicesAvailable(it)) {
                try {
                    lifecycleScope.launch(ioDispatcher) {
                        val appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id")
                        val token = HmsInstanceId.getInstance(context).getToken(appId, "HCM") ?: ""
                        Logger.w("##= huaweiMessagingToken: $token")
                        withContext(mainDispatcher) {
                            binding.addressInput.setText(token)
                        }
                    }
                } catch (error: Exception) {
                    Logger.d("##= Huawei token error: $error")
                }
            }
        }

        binding.phoneInput.setText(getString(R.string.dev_rozetka_phone))

        // Unlike the restart switches above, these two flags are stored immediately and take
        // effect without a restart.
        binding.darkModeSwitch.isChecked = preferencesManager.getBoolean(SEND_FIREBASE_EVENTS, false)
        binding.darkModeSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferencesManager.putBoolean(SEND_FIREBASE_EVENTS, isChecked)
        }

        binding.syncSwitch.isChecked = preferencesManager.getBoolean(SHOW_FIREBASE_EVENTS, false)
        binding.syncSwitch.setOnCheckedChangeListener { _, isChecked ->
            preferencesManager.putBoolean(SHOW_FIREBASE_EVENTS, isChecked)
        }

        // get location (google)
        binding.bGoogleLocation.setOnDebouncedClickListener {
            requestLocation(LocationClient.LocationSource.GOOGLE)
        }

        // get location (huawei)
        binding.bHuaweiLocation.setOnDebouncedClickListener {
            requestLocation(LocationClient.LocationSource.HUAWEI)
        }

        binding.etRidSmsCode.setText(
            preferencesManager.getStringOrDefault(
                "auth_web_rid_test_sms_code",
                ""
            )
        )
        binding.etRidSmsCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Only a trimmed code of exactly six characters, or an empty field, is stored; typing
            // "12345" leaves the earlier stored code in place, while "123456" replaces it.
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString()?.trim() ?: ""
                if (code.length == 6 || code.isEmpty()) {
                    preferencesManager.storeString(
                        "auth_web_rid_test_sms_code",
                        code
                    )
                }
            }
        })

        binding.tvShowRequestsHistory.setOnDebouncedClickListener {
            findNavController().navigateIfAvailable(DeveloperNavDirections.actionThird())
        }

        binding.etCookieAccessToken.setText(cookieManager.getAccessToken() ?: "")
        binding.etCookieAccessToken.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every change is written straight to cookieManager, and a cleared field stores an
            // empty string rather than null.
            override fun afterTextChanged(s: Editable?) {
                cookieManager.setAccessToken(s?.trim()?.toString() ?: "")
            }
        })

        binding.bClearCookies.setOnDebouncedClickListener {
            // clear auth cookies
            cookieManager.clearCookies()
            showMessage(R.string.dev_cookies_cleared)
        }
    }

    /**
     * Runs before onResume, so paymentsClient and locationProvider are ready before any button
     * wired there can be pressed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.dev_nav_title)

        registerAppDetailsLauncher()
        paymentsClient = paymentsHelper.createPaymentsClient(requireActivity(), WalletConstants.ENVIRONMENT_TEST)
        // Must follow the client creation on the line above; with a null client the check never
        // completes and the button stays disabled.
        checkGooglePayAvailability()

        locationProvider = LocationClient(requireActivity())

        binding.etNewPhone.addTextChangedListener(PhoneMaskWatcher(binding.etNewPhone))
        // The mask watcher is attached first, so the "+380 " prefix passes through it like typed
        // text.
        binding.etNewPhone.setText("+380 ")
        binding.bAddPhone.setOnDebouncedClickListener {
            // The trimmed text is passed on, and addNewPhone strips it with digitsOnly before
            // sending.
            addNewPhone(binding.etNewPhone.text?.trim().toString())
        }
    }

    /**
     * Disables the button until the result listener from onCreate turns it back on; if
     * paymentsClient is null, nothing is launched and the button stays disabled.
     */
    private fun startGooglePay() {
        binding.ivGooglePay.isClickable = false
        paymentsClient?.let {
            val request = paymentsHelper.createPaymentDataRequest(
                "12.0",
                "tranzzo",
                "YOUR_GATEWAY_MERCHANT_ID"
            )
            // resolveTask shows the payment sheet and delivers its outcome to the activity under
            // request code 129.
            AutoResolveHelper.resolveTask(it.loadPaymentData(request), requireActivity(), 129)
        }
    }

    /**
     * The button stays disabled and the status reads "Checking Google Pay" until isReadyToPay
     * succeeds; on failure both stay that way.
     */
    private fun checkGooglePayAvailability() {
        val request = paymentsHelper.createIsReadyToPayRequest()
        binding.ivGooglePay.isClickable = false
        binding.valueText.text = "Checking Google Pay"
        paymentsClient?.isReadyToPay(request)
            ?.addOnCompleteListener(requireActivity()) { task ->
                if (task.isSuccessful) {
                    setGooglePayAvailable(task.result!!)
                }
            }
    }

    // Relaunches MainActivity and kills the current process
    private fun restartApp() {
        startActivity(
            Intent(
                getRequiredContext(),
                MainActivity::class.java
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        requireActivity().finish()
        Runtime.getRuntime().exit(0)
    }

    /**
     * Updates run in the view lifecycle scope; if there is no view at that moment, the value is
     * null and the result is dropped.
     */
    private fun setGooglePayAvailable(available: Boolean) {
        viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
            binding.ivGooglePay.isClickable = available
            if (available) {
                binding.valueText.text = "Google Pay Available"
            } else {
                binding.valueText.text = "Google Pay Unavailable"
            }
        }
    }

    /**
     * Launched in the view lifecycle scope, so the request is cancelled if the view is destroyed;
     * any result other than ApiResult.Success shows the failure message.
     */
    private fun addNewPhone(phone: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            when (apiRepository.addUserInfo(phone = PhoneParam(phone.digitsOnly()))) {
                is ApiResult.Success -> {
                    showMessage(R.string.data_success)
                }
                else -> {
                    showMessage(R.string.data_not_success)
                }
            }
        }
    }

    /**
     * Registered as a property initializer, that is, while the fragment is constructed, before it
     * is created. On a grant it always retries with the GOOGLE source, even if the HUAWEI button
     * started the request; a denial does nothing.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                requestLocation(LocationClient.LocationSource.GOOGLE)
            }
        }

    /**
     * Checks run in order: permission first, then whether location is enabled, then the request to
     * the chosen provider. Google results go to hintText and Huawei results go to statusText.
     */
    private fun requestLocation(source: LocationClient.LocationSource) {
        if (hasPermissions(getRequiredContext(), ACCESS_FINE_LOCATION)) {
            if (getRequiredContext().isLocationEnabled()) {
                when (source) {
                    LocationClient.LocationSource.GOOGLE -> locationProvider.requestGoogleLocation(
                        {
                            Logger.d("onLocationReceived coordinates: ${it.latitude},${it.longitude}")
                            binding.hintText.text = getString(
                                R.string.dev_rozetka_location,
                                "${it.latitude},${it.longitude}"
                            )
                        },
                        {
                            binding.hintText.text = "Error"
                        }
                    )

                    LocationClient.LocationSource.HUAWEI -> locationProvider.requestHuaweiLocation(
                        {
                            Logger.d("onLocationReceived coordinates: ${it.latitude},${it.longitude}")
                            binding.statusText.text = getString(
                                R.string.dev_rozetka_location,
                                "${it.latitude},${it.longitude}"
                            )
                        },
                        {
                            binding.statusText.text = "Error"
                        }
                    )
                    else -> {}
                }
            } else {
                binding.hintText.text = "Location not enabled"
                // The negative button opens the system location settings; the positive button only
                // closes the dialog.
                MaterialAlertDialogBuilder(getRequiredContext())
                    .setTitle(getString(R.string.dev_title))
                    .setMessage(R.string.common_need_location_message)
                    .setNegativeButton(R.string.common_need_to_settings) { _, _ ->
                        startActivity(
                            Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS
                            )
                        )
                    }
                    .setPositiveButton(R.string.common_cancel, null)
                    .show()
            }
        } else {
            // When a rationale is due, NeedPermissionsDialog is shown instead of the system
            // prompt; its result is handled by registerPermissionsDialogListener.
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), ACCESS_FINE_LOCATION)) {
                findNavController().navigateIfAvailable(
                    NeedPermissionsDialog.directionsFor(
                        listOf(ACCESS_FINE_LOCATION)
                    )
                )
            } else {
                permissionLauncher.launch(ACCESS_FINE_LOCATION)
            }
        }
    }

    private fun registerAppDetailsLauncher() {
        // The callback is empty: nothing is re-checked when the user comes back from the app
        // settings screen.
        applicationDetailsLauncher = registerStartActivityResult {}
    }

    /**
     * Opens the app settings screen only when the dialog's result bundle has to_settings_clicked
     * set to true; any other result is ignored.
     */
    private fun registerPermissionsDialogListener() {
        setFragmentResultListener("NEED_PERMISSIONS_DIALOG") { _, bundle ->
            if (bundle.getBoolean("to_settings_clicked", false)) {
                applicationDetailsLauncher.launch(getRequiredContext().appSettingsIntent())
            }
        }
    }

    private fun isValidIp(ip: String): Boolean {
        val validIpAddress =
            "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$" // pattern for matching ip address
        val pattern = Pattern.compile(validIpAddress)
        val match = pattern.matcher(ip)
        return match.matches()
    }

    /**
     * Preference keys shared between the switches and fields in onResume; changing a value orphans
     * whatever is already stored under the old key.
     */
    companion object {
        private const val DATE_SHOW_PUSH_NOTIFICATIONS_ENABLE_PREF = "date_show_enable_push_notifications"
        private const val IS_DEVELOPER_MODE_WRAPPER_XL_KEY_TEST = "xl"
        private const val IS_DEVELOPER_SHOW_SKIP_PHONE_VALIDATION = "show_skip_phone"
        private const val SEND_FIREBASE_EVENTS = "send_fa_events"
        private const val SHOW_FIREBASE_EVENTS = "show_fa_events"
    }
}
