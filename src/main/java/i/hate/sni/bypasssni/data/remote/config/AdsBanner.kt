/*
 * Immutable ad entry of non-null id, image and url strings.
 */
package i.hate.sni.bypasssni.data.remote.config

data class AdsBanner(
        val id: String,
        val image: String,
        val url: String
)
