package ua.com.eldera.shop.ui.base.adapter

class LocationItem(val location: String = "default") : ListItem2 {
    override val type: Int = 2131558822
    /**
     * Contents always count as equal, so a matched location row is never rebound.
     */
    override fun isSameItem(other: ListItem2) = true
    override fun hasSameContent(other: ListItem2) = other is LocationItem && location == other.location

}
