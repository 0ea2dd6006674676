package i.hate.sni.bypasssni.retrofit

/**
 * Both fields are nullable with null defaults, so a missing key leaves null.
 */
data class DNSEndpointResponse (
    var type: String? = null,

    var endpoint: String? = null
)
