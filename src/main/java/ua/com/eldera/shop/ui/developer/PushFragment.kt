/*
 * Provides a developer screen for firing test push messages. Example pushes are read from an asset
 * JSON file, sorted by name and shown as chips. Tapping a chip writes that example's data as
 * pretty-printed JSON into the input. The apply button turns the input text into a string map and
 * passes it to PushManager on a background thread. The loaded example list and the view binding
 * are the state these steps share.
 */
package ua.com.eldera.shop.ui.developer

import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import com.google.android.material.chip.Chip
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import ua.com.eldera.shop.utils.exts.hostContext
import javax.inject.Inject
import kotlin.concurrent.thread
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentPushBinding
import ua.com.eldera.shop.manager.PushManager
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.util.ext.readAssetText
import viewbinding.viewBinding

class PushFragment : PushFragmentBase(R.layout.fragment_push, R.id.fragment_push, "") {
    private val binding: FragmentPushBinding by viewBinding(FragmentPushBinding::bind)

    @Inject
    lateinit var pushManager: PushManager

    @Inject
    lateinit var gsonProvider: GsonProvider

    /**
     * Assigned in onViewCreated before any chip is built; each click handler reads only the Push
     * it captured.
     */
    private lateinit var examples: ArrayList<Push>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val exampleJson = readAssetText(hostContext(), "push_examples.json")
        // A parse failure or an empty asset yields null, which the elvis turns into an empty list,
        // so the screen then shows no chips.
        examples = try {
            val listType = object : TypeToken<ArrayList<Push>>() {}.type
            gsonProvider.gson.fromJson<ArrayList<Push>>(exampleJson, listType)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.error(e)
            null
        } ?: ArrayList()
        // Sorting is case-sensitive through compareValues, so "Zed" sorts before "alpha" because
        // uppercase letters compare lower.
        if (examples.size > 1) examples.sortWith(NameComparator())

        examples.forEach { push ->
            val chip = Chip(context)
            chip.text = push.name
            chip.setOnClickListener { fillPushExample(push, it) }
            binding.filterChips.addView(chip)
        }

        binding.applyButton.setOnClickListener { submitPushJson(it) }

        // hide error TV
        binding.tvError.visibility = View.GONE
    }

    private fun fillPushExample(push: Push, view: View) {
        // Only the data part is written, not the name. A default Gson omits null fields, so an
        // example with just type and title becomes a two-key object.
        val data = GsonBuilder().setPrettyPrinting().create().toJson(push.data)
        binding.searchInput.setText(data)
    }

    private fun submitPushJson(view: View) {
        // Blank or whitespace-only input shows the error text and returns before anything is
        // parsed or sent.
        if (binding.searchInput.text.toString().trim().isEmpty()) {
            binding.tvError.visibility = View.VISIBLE
            binding.tvError.text = getString(R.string.fill_json)
            return
        }

        try {
            val json = binding.searchInput.text.toString()
            try {
                val jsonType = object : TypeToken<Any>() {}.type
                gsonProvider.gson.fromJson<Any>(json, jsonType)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Logger.error(e)
            }

            binding.tvError.visibility = View.GONE
            // Sending runs on a new thread, so sendTestPush and onNewMessage execute off the main
            // thread.
            thread(start = true) { sendTestPush(json) }
        } catch (e: Exception) {
            binding.tvError.visibility = View.VISIBLE
            binding.tvError.text = e.localizedMessage
        }
    }

    private fun sendTestPush(json: String) {
        val map = mutableMapOf<String, String>()
        try {
            val mapType = object : TypeToken<Map<Any, Any>>() {}.type
            val anyMap = gsonProvider.gson.fromJson<Map<Any, Any>>(json, mapType)
            // Every key and value is stringified, so a nested object or a number is flattened
            // through toString. If the JSON is not an object or fails to parse, the map stays
            // empty and is still sent.
            anyMap?.forEach { (key, value) -> map[key.toString()] = value.toString() }
        } catch (e: JsonParseException) {
            e.printStackTrace()
            Logger.error(e)
        }
        Logger.debug("##= map for push: $map")
        pushManager.onNewMessage("test", map)
    }

    /**
     * Orders examples by name for the chip row; it is applied only when more than one example
     * loaded.
     */
    class NameComparator : Comparator<Push> {
        override fun compare(first: Push, second: Push): Int {
            return compareValues(first.name, second.name)
        }
    }

    @Keep
    data class Data(
        val type: String?,
        val id: String?,
        val title: String?,
        val message: String?,
        val image: String?,
        val ids: List<String>?,
        val buttons: List<Any>?,
        val name: String?,
        val life_time: String?,
        val expired: String?,
        val silent: String?,
        val filter: String?,
        val content_title: String?,
        val content_message: String?,
        val content_button_title: String?,
        val content_button_type: String?,
        val content_button_name: String?,
        val utm_source: String?,
        val utm_medium: String?,
        val utm_campaign: String?,
        val utm_term: String?,
        val utm_content: String?
    )

    @Keep
    data class Push(
        val name: String,
        val data: Data
    )
}
