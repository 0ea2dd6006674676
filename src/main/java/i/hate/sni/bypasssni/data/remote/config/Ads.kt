/*
 * Groups two AdsBanner entries, banner and popup_after_off, both non-null.
 */
package i.hate.sni.bypasssni.data.remote.config

data class Ads(
        val banner: AdsBanner,
        val popup_after_off: AdsBanner
)
