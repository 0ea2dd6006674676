package i.hate.sni.bypasssni.networkprofile

/**
 * Both fields are mutable and required, so each instance needs a URL and a destination.
 */
data class DownloadTaskInfo(
    var downloadURL: String,
    var destination: String
)
