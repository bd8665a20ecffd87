package ua.com.eldera.shop.api.request

/**
 * Body of the fit-profile create and update calls. Only what is set is sent: a request made with
 * the sizes alone leaves the profile's name and default flag as they are.
 */
class UpdateFitProfileRequest(
    val sizes: List<Size>? = null,
    val isDefault: Boolean? = null,
    val name: String? = null
) {
    class Size(
        val id: Int,
        val value: String
    )
}
