/*
 * Records the order in which bottom navigation tabs were visited, so back presses can return to
 * earlier tabs, and survives recreation as a Parcelable. selectTab appends the chosen tab: another
 * tab is moved to the end, while the first tab may appear up to twice. top and popTop read and
 * drop the newest entry.
 */
package ua.com.eldera.shop.screen.utils

import android.os.Parcel
import android.os.Parcelable

data class BottomNavHistory(private val firstTabId: Int, private val backStack: ArrayList<Int> = arrayListOf()) : Parcelable {
    /**
     * last() throws on an empty stack, as does popTop.
     */
    val top get() = backStack.last()
    val isSingle get() = backStack.size == 1
    fun popTop() { backStack.removeAt(backStack.lastIndex) }

    fun selectTab(tabId: Int) {
        if (tabId == firstTabId) {
            val firstTabsCount = backStack.count { it == firstTabId }
            // With first tab 1: [1] then selectTab(1) stays [1]; [1,3,1,4] drops the later 1 and
            // becomes [1,3,4,1].
            if (firstTabsCount == 2 || (isSingle && top == firstTabId)) backStack.removeAt(backStack.indexOfLast { it == firstTabId })
            backStack.add(tabId)
        } else {
            backStack.remove(tabId)
            backStack.add(tabId)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(firstTabId)
        out.writeInt(backStack.size)
        for (item in backStack) {
            out.writeInt(item)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BottomNavHistory> = object : Parcelable.Creator<BottomNavHistory> {
            override fun createFromParcel(parcel: Parcel) = BottomNavHistory(
                firstTabId = parcel.readInt(),
                backStack = parcel.readInt().let { size -> ArrayList<Int>(size).apply { repeat(size) { add(parcel.readInt()) } } }
            )

            override fun newArray(size: Int) = arrayOfNulls<BottomNavHistory>(size)
        }
    }
}
