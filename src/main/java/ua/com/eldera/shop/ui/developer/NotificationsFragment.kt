/*
 * A developer screen for sending a test push. The push payload can be picked from bundled examples
 * or typed as JSON, and is then handed to the app's messaging service as if it had arrived from
 * Firebase. Examples are read from an asset into Push objects, and each becomes a chip that fills
 * the input with pretty-printed JSON. Send checks the text's syntax on the main thread. A worker
 * thread then flattens the JSON object into a string map and passes it to onMessageReceived on a
 * service built by createService.
 */
package ua.com.eldera.shop.ui.developer

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import kotlin.concurrent.thread
import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.service.RozetkaFirebaseMessagingService
import ua.com.eldera.shop.ui.base.BaseLayoutFragment
import ua.com.eldera.shop.util.ext.readAssetText
import ua.com.eldera.shop.utils.GsonHolder

class NotificationsFragment : BaseLayoutFragment() {

    private lateinit var examples: ArrayList<Push>

    override fun getLayoutId() = R.layout.fragment_notifications

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // загрузка примеров из файла
        val content = readAssetText(requireContext(), "push_examples.json")
        examples = GsonHolder.instance.fromJson(content, object : TypeToken<ArrayList<Push>>() {}.type)
        // sortBy puts entries whose name is null first.
        if (examples.size > 1) examples.sortBy { it.name }

        // создание кнопок-примеров
        for (example in examples) {
            val chip = Chip(context)
            chip.text = example.name
            chip.setOnClickListener {
                val gson = GsonBuilder().setPrettyPrinting().create()
                pushInput.setText(gson.toJson(example.data))
            }
            pushes_group.addView(chip)
        }

        send.setOnClickListener {
            if (pushInput.text.toString().trim().isEmpty()) {
                errorView.isVisible = true
                errorView.text = getString(R.string.required_field)
            } else {
                try {
                    // This parse only checks syntax: malformed text throws into the catch below,
                    // which shows the message, before any thread starts.
                    JsonParser().parse(pushInput.text.toString())
                    errorView.isVisible = false

                    thread(start = true) {
                        val map = mutableMapOf<String, String>()
                        // Gson reads untyped numbers as Double, so {"id": 5} reaches the service
                        // as "5.0", and nested objects or arrays arrive as their toString text.
                        val json = GsonHolder.instance
                            .fromJson(
                                pushInput.text.toString(),
                                Map::class.java
                            )
                        for ((key, value) in json) {
                            map[key.toString()] = value.toString()
                        }

                        // The message is delivered directly on this worker thread, with "debug" as
                        // its destination and the flattened map as its data.
                        createService().onMessageReceived(
                            RemoteMessage.Builder("debug")
                                .setData(map)
                                .build()
                        )
                    }
                } catch (e: Exception) {
                    errorView.text = e.localizedMessage
                    errorView.isVisible = true
                }
            }
        }

        // The error line starts hidden and only appears after an empty or failed send.
        errorView.isVisible = false
    }

    // The service is created outside the framework, so its application and base context are set by reflection
    private fun createService(): RozetkaFirebaseMessagingService {
        val service = RozetkaFirebaseMessagingService()
        val superclass = RozetkaFirebaseMessagingService::class.java.superclass
        superclass?.run {
            // mApplication is looked up three classes above the service class, and mBase four
            // classes above it; if a level is absent, the ?. chain skips setting that field.
            val field = this.superclass?.superclass?.getDeclaredField("mApplication")
            field?.run { isAccessible = true }
            field?.set(service, App.instance)
        }

        val superclassMethod = RozetkaFirebaseMessagingService::class.java.superclass
        superclassMethod?.run {
            val field = this.superclass?.superclass?.superclass?.getDeclaredField("mBase")
            field?.run { isAccessible = true }
            field?.set(service, App.instance)
        }

        return service
    }

    data class Push(
        val name: String?,
        val data: PushData?
    )

    class PushData

    /**
     * Each view getter calls findViewById on requireView, so it works only while the fragment has
     * a view and throws otherwise.
     */
    private val errorView: TextView
        get() = requireView().findViewById(R.id.tv_error)

    private val pushes_group: ChipGroup
        get() = requireView().findViewById(R.id.cg_pushes)

    private val pushInput: TextInputEditText
        get() = requireView().findViewById(R.id.et_push)

    private val send: Button
        get() = requireView().findViewById(R.id.ib_send)
}
