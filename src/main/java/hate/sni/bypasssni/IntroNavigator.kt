/*
 * Picks the next screen (getting started until it is marked complete, the main screen after that),
 * opens it with a logo shared-element transition, then finishes the host activity.
 */
package hate.sni.bypasssni

import android.content.Intent
import android.support.v4.app.ActivityOptionsCompat
import android.view.View
import android.widget.ImageView
import hate.sni.bypasssni.SniperPrefs.isGettingStartedCompleted

class IntroNavigator(private val host: NextScreenTask) : Runnable {
    override fun run() {
        var intent = Intent(host.activity, MainActivity::class.java)
        val context = host.activity.applicationContext
        if (!isGettingStartedCompleted(context)) {
            intent = Intent(host.activity, GettingStartedActivity::class.java)
        }
        val activity = host.activity
        val imageView = activity.findViewById<ImageView>(R.id.logo)
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView as View, "logo")
        try {
            activity.startActivity(intent, options.toBundle())
        } catch (exception: Exception) {
            exception.printStackTrace()
            // If the animated start throws, the same intent is started without options, so the
            // next screen still opens.
            activity.startActivity(intent)
        }

        activity.finish()
    }
}
