package ua.com.eldera.shop.utils.exts

import android.content.Context
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import ua.com.eldera.shop.Const
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.model.Postback
import ua.com.eldera.shop.util.ext.readAssetText
import ua.com.eldera.shop.utils.GsonHolder

/**
 * The configured postbacks: the postbacks file of the app's Firebase storage when its download has
 * already succeeded, else the bundled asset of the same name. A file that can't be parsed is
 * reported to [firebaseManager] and gives no postbacks.
 */
fun getPostbacks(context: Context, firebaseManager: FirebaseManager): List<Postback> {
    val fileName = Const.FILE_NAME.CPA_POSTBACK
    val task = FirebaseAnalyticsTracker.instance.downloadBytes(fileName)
    val data = if (task.isSuccessful) {
        task.result.toString(Charsets.UTF_8)
    } else {
        context.readAssetText(fileName)
    } ?: return emptyList()
    return try {
        GsonHolder.gson.fromJson<List<Postback>>(data, object : TypeToken<List<Postback>>() {}.type)
    } catch (e: JsonParseException) {
        firebaseManager.logException(e)
        null
    } ?: emptyList()
}
