package i.hate.sni.bypasssni.retrofit

/**
 * Nullable defaults let partial or empty spec payloads still parse.
 */
data class SniperProfileSpec (
    var version: String? = null,
    var description: String? = null
)
