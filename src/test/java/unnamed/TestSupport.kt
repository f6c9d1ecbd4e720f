package unnamed

import android.content.Context
import android.os.Looper
import android.provider.Settings
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val context: Context get() = RuntimeEnvironment.getApplication()

/** Runs the main looper, with time for the IO dispatcher's threads, until the app's work is done. */
fun settle(rounds: Int = 40) = repeat(rounds) {
    // Each round advances the looper clock by 50 ms, then sleeps 25 ms of real time so other
    // threads can post back. 40 rounds give 2 s of looper time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    Thread.sleep(25)
}

/** Runs a block on the main dispatcher, as the app does, and gives its result once it is done. */
fun <T> onMain(block: suspend () -> T): T {
    var result: Result<T>? = null
    // result stays null until the block ends, so !! fails if it has not finished within one
    // settle().
    MainScope().launch { result = runCatching { block() } }
    settle()
    return result!!.getOrThrow()
}

/** Settles until the condition holds, for up to ten seconds of real time. */
fun settleUntil(condition: () -> Boolean) {
    // The condition is checked before each single round, and one full settle() afterwards lets
    // follow-up work finish. Timing out is silent, so callers must assert the condition
    // themselves.
    val end = System.currentTimeMillis() + 10000
    while (!condition() && System.currentTimeMillis() < end) {
        settle(1)
    }
    settle()
}

/**
 * The detail screen is expected to show PUBLIC_KEY for the interface built from PRIVATE_KEY, so
 * the two must stay a pair.
 */
const val PRIVATE_KEY = "yAup8SN+mJEFao15oed8vzBId+xv2aVTQvLJtJ7mBbs="
const val PUBLIC_KEY = "HIgo9xNzJMWLKASShiTqIybxZ0U3wGLiUeJ1PKf8ykw="
const val PEER = "[Peer]\nPublicKey = xTIBA5rboUvnH4htodjb6e697QjLERt1NAB4mZqp8Dg=\nAllowedIPs = 0.0.0.0/0\n"
/**
 * Two peers, H2 but no later headers, no I1 and no search domains. The detail tests check exactly
 * these.
 */
const val CONFIG = "[Interface]\nPrivateKey = $PRIVATE_KEY\nAddress = 10.8.0.2/32, 10.8.0.3/32\nDNS = 1.1.1.1, 8.8.8.8\n" +
    "ListenPort = 51820\nMTU = 1420\nJc = 4\nJmin = 40\nJmax = 70\nH1 = 1234\nH2 = 4321\n" +
    "ExcludedApplications = a.b, c.d, e.f\n" + PEER +
    "[Peer]\nPublicKey = $PUBLIC_KEY\nAllowedIPs = 10.9.0.0/16\nEndpoint = vpn.example.com:51820\n"

/** Stores a tunnel config as activation would have, on a device with an id. */
fun storeConfig(config: String = CONFIG) {
    setDevice("test-device")
    // Tests then read the stored tunnel from this file.
    File(context.filesDir, "beluga.conf").writeText(config)
}

fun setDevice(id: String) = Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, id)
