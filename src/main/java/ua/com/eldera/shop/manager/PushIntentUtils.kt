/*
 * Moves push payload fields between a string map and Intent extras. putPushData writes a fixed set
 * of keys, while getPushData and getUtmTags read them back. getPushData returns the notification
 * fields and getUtmTags returns the utm and gclid fields. PushIntentUtils exposes the two readers
 * as plain functions on an object.
 */
package ua.com.eldera.shop.manager

import android.content.Intent
import ua.com.eldera.shop.model.UtmTags

fun Intent.putPushData(data: Map<String, String>) {
    putExtras(data)
}

/**
 * Every key is written even when the map lacks it. In that case the extra holds a null String,
 * which later reads as null and is skipped or turned into an empty string by the readers.
 */
private fun Intent.putExtras(data: Map<String, String>) {
    putExtra("type", data["type"])
    putExtra("campaign_id", data["campaign_id"])
    putExtra("campaign_name", data["campaign_name"])
    putExtra("id", data["id"])
    putExtra("name", data["name"])
    putExtra("ids", data["ids"])
    putExtra("filter", data["filter"])
    putExtra("image", data["image"])
    putExtra("title", data["title"])
    putExtra("message", data["message"])
    putExtra("message_id", data["message_id"])
    putExtra("source", data["source"])
    putExtra("content_title", data["content_title"])
    putExtra("content_image", data["content_image"])
    putExtra("content_message", data["content_message"])
    putExtra("content_button_title", data["content_button_title"])
    putExtra("content_button_type", data["content_button_type"])
    putExtra("content_button_name", data["content_button_name"])
    putExtra("utm_source", data["utm_source"])
    putExtra("utm_medium", data["utm_medium"])
    putExtra("utm_campaign", data["utm_campaign"])
    putExtra("utm_term", data["utm_term"])
    putExtra("utm_content", data["utm_content"])
    putExtra("utm_id", data["utm_id"])
    putExtra("gclid", data["gclid"])
}

/**
 * notification_create_time is not written by putPushData. If it is absent, the value becomes "0".
 * type, campaign_id and campaign_name are always present, as an empty string when missing. The
 * remaining keys appear only when the extra is non-null. The utm keys and gclid are left out here
 * and are read by getUtmTags instead.
 */
fun Intent.getPushData(): Map<String, String> = hashMapOf<String, String>().apply {
    put("notification_create_time", getLongExtra("notification_create_time", 0).toString())
    put("type", getStringExtra("type").orEmpty())
    put("campaign_id", getStringExtra("campaign_id").orEmpty())
    put("campaign_name", getStringExtra("campaign_name").orEmpty())
    getStringExtra("id")?.let { put("id", it) }
    getStringExtra("name")?.let { put("name", it) }
    getStringExtra("ids")?.let { put("ids", it) }
    getStringExtra("filter")?.let { put("filter", it) }
    getStringExtra("image")?.let { put("image", it) }
    getStringExtra("title")?.let { put("title", it) }
    getStringExtra("message")?.let { put("message", it) }
    getStringExtra("message_id")?.let { put("message_id", it) }
    getStringExtra("source")?.let { put("source", it) }
    getStringExtra("content_title")?.let { put("content_title", it) }
    getStringExtra("content_image")?.let { put("content_image", it) }
    getStringExtra("content_message")?.let {
        put("content_message", it)
    }
    getStringExtra("content_button_title")?.let {
        put("content_button_title", it)
    }
    getStringExtra("content_button_type")?.let { put("content_button_type", it) }
    getStringExtra("content_button_name")?.let {
        put("content_button_name", it)
    }
}

/**
 * Each missing tag becomes an empty string. The extra stored under utm_id fills utmUserId.
 */
fun Intent.getUtmTags(): UtmTags {
    return UtmTags(
        utmSource = getStringExtra("utm_source").orEmpty(),
        utmMedium = getStringExtra("utm_medium").orEmpty(),
        utmCampaign = getStringExtra("utm_campaign").orEmpty(),
        utmTerm = getStringExtra("utm_term").orEmpty(),
        utmContent = getStringExtra("utm_content").orEmpty(),
        utmUserId = getStringExtra("utm_id").orEmpty(),
        gclid = getStringExtra("gclid").orEmpty(),
    )
}

/**
 * The push extras read back from an intent, for callers that name this file's object.
 */
object PushIntentUtils {
    /**
     * Delegates to the Intent extension, so both forms return the same map.
     */
    fun getPushData(intent: Intent): Map<String, String> = intent.getPushData()

    fun getUtmTags(intent: Intent): UtmTags = intent.getUtmTags()
}
