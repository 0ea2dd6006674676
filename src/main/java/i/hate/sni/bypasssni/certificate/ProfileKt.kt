@file:JvmName("ProfileKt")
package i.hate.sni.bypasssni.certificate

import android.content.Context
import hate.sni.bypasssni.SniperApp
import i.hate.sni.bypasssni.retrofit.SniperProfileAPI
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest

/**
 * loadProfile Stores the profile hash and version, and requests the DNS endpoints
 * unless the profile has the default version "0.1.0".
 */
fun loadProfile(ctx: Context, profileDirectory: String, apiClient: SniperProfileAPI) {
    SniperApp.AppConfig.hashedNetworkProfile = hashProfile(profileDirectory)
    SniperApp.AppConfig.networkProfileVersion = readVersion(profileDirectory)

    // "0.1.0" is the fallback version for a profile without SNP_VERSION, so such profiles skip the
    // endpoint request.
    if(SniperApp.AppConfig.networkProfileVersion != "0.1.0") {
        val usrInfCall = apiClient.getSniperDNSEndpoint()
        usrInfCall.enqueue(DnsResponseCallback(ctx))
    }
}

/**
 * SHA-256 of the trimmed sniper profile, as uppercase hex
 */
fun hashProfile(destination: String): String {
    val profileContent = readProfileJson(destination)
    // Trimming makes the hash ignore surrounding whitespace. An empty or missing-line file hashes
    // the empty string.
    val removedEOL = profileContent.trim()
    val messageDigest = MessageDigest.getInstance("SHA-256")
    val hashBytes = messageDigest.digest(removedEOL.toByteArray())
    return hashBytes.joinToString("") { "%02X".format(it) }
}

/**
 * Extract version
 */
fun readVersion(destination: String) : String {
    val profileContent = readProfileJson(destination)
    // An empty profile has no braces, so substring throws here.
    val jsonString = profileContent.substring(profileContent.indexOf("{"), profileContent.lastIndexOf("}") + 1)
    val obj = JSONObject(jsonString)
    return try {
        // A missing SNP_VERSION key falls back to "0.1.0".
        obj.getString("SNP_VERSION")
    } catch (e : JSONException) {
        "0.1.0"
    }

}

// First line of the profile, cut after its last closing brace
private fun readProfileJson(destination: String): String {
    val file = File(destination)
    val listOfLines = file.readLines()
    if (listOfLines.isEmpty()){
        return ""
    }
    // Only the first line counts. A line without "}" gives lastIndexOf -1, so the result is empty.
    return listOfLines[0].substring(0, listOfLines[0].lastIndexOf("}") + 1)
}
