package i.hate.sni.bypasssni.retrofit

/**
 * Every field defaults to null so an absent msg still deserializes.
 */
data class APIResponse (
    var msg: String? = null
)
