// Stand-in for the Android device: starts the backend stand-in and runs the app's launcher activity under Robolectric.
package apphost

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command: `mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false`.
 * Launches the manifest's launcher activity, follows each activity it starts as Android would, prints
 * what each screen shows and saves a PNG of it under target/screens/. On the login screen it types the
 * login given by -Dhost.login=mobile/password/ukey (default: the stand-in's first user).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun run() {
        Host.reset()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        var activity: Activity? = Host.start(Class.forName(launch.component!!.className) as Class<Activity>, launch)
        var index = 0
        while (activity != null && index < 8) {
            Host.pass(3000)
            show(activity, ++index)
            if (activity.javaClass.simpleName == "LoginActivity") login(activity)
            activity = Host.follow(activity)
        }
    }

    private fun login(activity: Activity) {
        val (mobile, password, key) = System.getProperty("host.login", "13800000001/abc123/UK0001").split("/")
        activity.findViewById<EditText>(R.id.et_name).setText(mobile)
        activity.findViewById<EditText>(R.id.et_password).setText(password)
        activity.findViewById<EditText>(R.id.et_key).setText(key)
        Host.click(activity, R.id.tv_btn_login)
    }

    private fun show(activity: Activity, index: Int) {
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collect(root, texts)
        println("== screen $index: ${activity.javaClass.simpleName}")
        println(texts.joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(screens, "%02d-%s.png".format(index, activity.javaClass.simpleName))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved $file")
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
