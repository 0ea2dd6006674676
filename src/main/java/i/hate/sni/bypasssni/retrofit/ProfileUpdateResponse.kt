package i.hate.sni.bypasssni.retrofit

/**
 * The snake_case property name must match the response key exactly.
 */
data class ProfileUpdateResponse(
    var url: String? = null,
    var sniper_profile_hashed: String? = null
)
