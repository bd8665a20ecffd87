/*
 * Holds one navigation target: a method string naming a screen or action, an id or name for what
 * to open, and optional search, request and offer data. Instances come from banners, menu items or
 * a method and value pair. The class is Parcelable, so writeToParcel and the private Parcel
 * constructor must handle fields in exactly the same order. Nullable maps and Ints are sent with a
 * 0 or 1 presence flag ahead of them, and isMethod checks the method against the companion
 * constants without regard to case.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Content(
    var id: Int = 0,
    var method: String? = null,
    var text: String? = null,
    var sectionId: Int = -1,
    var requestParams: Map<String, List<String>>? = null,
    var name: String? = null,
    var url: String? = null,
    var producer: String? = null,
    var ignore: String? = null,
    var wrongPhrase: String? = null,
    @SerializedName("wrong_keyboard_text")
    var wrongKeyboardText: String? = null,
    var redirected: Int = 0,
    var title: String = "",
    var searchTerm: String? = null,
    var paymentId: Int? = 0,
    var offerId: Int? = null,
    var groupId: Int? = null
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them, so adding or reordering a field means
     * changing both. For requestParams the first int is the presence flag and the second is the
     * entry count. That many key and string-list pairs follow. title is read with !! because
     * writeToParcel always writes the non-null title.
     */
    @Suppress("UNCHECKED_CAST")
    private constructor(`in`: Parcel) : this(
        id = `in`.readInt(),
        method = `in`.readString(),
        text = `in`.readString(),
        sectionId = `in`.readInt(),
        requestParams = if (`in`.readInt() == 0) null
        else (0 until `in`.readInt()).associate { `in`.readString() to `in`.createStringArrayList() } as Map<String, List<String>>,
        name = `in`.readString(),
        url = `in`.readString(),
        producer = `in`.readString(),
        ignore = `in`.readString(),
        wrongPhrase = `in`.readString(),
        wrongKeyboardText = `in`.readString(),
        redirected = `in`.readInt(),
        title = `in`.readString()!!,
        searchTerm = `in`.readString(),
        paymentId = if (`in`.readInt() == 0) null else `in`.readInt(),
        offerId = if (`in`.readInt() == 0) null else `in`.readInt(),
        groupId = if (`in`.readInt() == 0) null else `in`.readInt()
    )

    /**
     * Passes the id and a null method to the primary constructor, so every other field keeps its
     * default.
     */
    constructor(id: Int) : this(id, null)

    /**
     * A numeric nameOrId becomes the id and any other text becomes the name. For example
     * ("category", "42") gives id 42 with a null name, while ("producer", "abc") gives name "abc"
     * and leaves id at 0.
     */
    constructor(type: String, nameOrId: String) : this() {
        this.method = type
        val result = nameOrId.toIntOrNull()
        if (result == null) {
            this.name = nameOrId
        } else {
            id = result
        }
    }

    /**
     * Uses the same numeric-or-name split on banner.entity. A null entity leaves id at 0 and name
     * null.
     */
    constructor(banner: MarketingBanner) : this() {
        method = banner.type
        val entityId = banner.entity?.toIntOrNull()
        if (entityId == null) {
            name = banner.entity
        } else {
            id = entityId
        }
    }

    /**
     * Copies the banner fields directly, with no parsing.
     */
    constructor(banner: HeaderBanner) : this() {
        id = banner.entityId
        name = banner.entityName
        method = banner.entity
        url = banner.url
    }

    /**
     * The entity text always goes into both name and url. It goes into id only when it parses as a
     * number, otherwise id is 0; an entity "15" gives id 15, name "15" and url "15".
     */
    constructor(menuInfoMenuItem: InfoMenu.InfoMenuItem) : this() {
        val banner = menuInfoMenuItem.entity.toIntOrNull()
        id = banner ?: 0
        name = menuInfoMenuItem.entity
        method = menuInfoMenuItem.type
        url = menuInfoMenuItem.entity
    }

    /**
     * Returns true if any argument equals method ignoring case. It returns false when no arguments
     * are given or when method is null.
     */
    fun isMethod(vararg methods: String): Boolean {
        return methods.any { it.equals(method, true) }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(method)
        dest.writeString(text)
        dest.writeInt(sectionId)
        // The 0 or 1 flag lets the reader tell a null map apart from an empty one.
        if (requestParams == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(requestParams!!.size)
            for ((key, value) in requestParams!!) {
                dest.writeString(key)
                dest.writeStringList(value)
            }
        }
        dest.writeString(name)
        dest.writeString(url)
        dest.writeString(producer)
        dest.writeString(ignore)
        dest.writeString(wrongPhrase)
        dest.writeString(wrongKeyboardText)
        dest.writeInt(redirected)
        dest.writeString(title)
        dest.writeString(searchTerm)
        // Uses the same flag scheme for nullable Ints. paymentId defaults to 0 rather than null,
        // so a default object writes the flag 1 and then 0.
        if (paymentId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(paymentId!!)
        }
        if (offerId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(offerId!!)
        }
        if (groupId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(groupId!!)
        }
    }

    /**
     * isMethod ignores only case, so "ExternalLink" and "external_link" differ by their underscore
     * and each needs its own constant to be matched.
     */
    companion object {
        const val CONTENT_METHOD_MAIN = "Main"
        const val CONTENT_METHOD_CATEGORY = "category"
        const val CONTENT_METHOD_GOODS = "goods"
        const val CONTENT_METHOD_FAT_MENU = "FatMenu"
        const val CONTENT_METHOD_ORDERS = "Orders"
        const val CONTENT_METHOD_ORDER = "Order"
        const val CONTENT_METHOD_SEARCH = "Search"
        const val CONTENT_METHOD_PORTAL = "Portal"
        const val CONTENT_METHOD_INFO_PAGES = "InfoPages"
        const val CONTENT_METHOD_CHECKOUT = "Checkout"
        const val CONTENT_METHOD_SECTION = "section"
        const val CONTENT_METHOD_PAGES = "pages"
        const val CONTENT_METHOD_PAGE = "page"
        const val CONTENT_METHOD_PRODUCER = "producer"
        const val CONTENT_METHOD_INFO_PAGE = "info_page"
        const val CONTENT_METHOD_PROMO = "Promo"
        const val CONTENT_METHOD_LOYALTY = "Loyalty"
        const val CONTENT_METHOD_LOYALTY_HISTORY = "LoyaltyHistory"
        const val CONTENT_METHOD_PERSONAL_INFORMATION = "PersonalInformation"
        const val CONTENT_METHOD_OFFERS_SECTIONS = "OffersSections"
        const val CONTENT_METHOD_OFFERS_PORTAL = "OffersPortal"
        const val CONTENT_METHOD_EXTERNAL_LINK = "ExternalLink"
        const val CONTENT_METHOD_EXTERNAL_LINK2 = "external_link"
        const val CONTENT_METHOD_OFFER = "Offer"
        const val CONTENT_METHOD_INTERNAL_PAGE = "internal_page"
        const val CONTENT_METHOD_SELLER_OFFERS = "SellerOffers"
        const val CONTENT_METHOD_NEW_COMMENT = "NewComment"
        const val CONTENT_METHOD_PROMOTION = "Promotion"
        const val CONTENT_METHOD_PROMOTIONS = "promotions"

        @JvmField
        val CREATOR: Parcelable.Creator<Content> = object : Parcelable.Creator<Content> {
            override fun createFromParcel(`in`: Parcel): Content {
                return Content(`in`)
            }

            override fun newArray(size: Int): Array<Content?> {
                return arrayOfNulls(size)
            }
        }
    }
}
