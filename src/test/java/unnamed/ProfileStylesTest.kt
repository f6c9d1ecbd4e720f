/*
 * Robolectric tests of ProfileStyles, whose behaviour is chosen by the variant number given to its
 * constructor. The tests cover crypto engine lookup, logging of result codes, colour roles and
 * schemes, HCT tone values, state restored from a Bundle, and preference summaries. They also
 * cover view and path helpers, tab indicator bounds and a lifecycle dispatcher. Each test builds
 * its own ProfileStyles or calls companion functions directly and checks the result. The log test
 * reads what the calls wrote under the ProfileInstaller tag.
 */
package unnamed

import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import com.google.android.material.internal.ViewUtils
import com.google.android.material.tabs.TabLayout
import java.security.KeyFactory
import java.security.KeyPairGenerator
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import org.amnezia.awg.beluga.ActivationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ProfileStylesTest {
    @Test
    fun cryptoEngineByVariant() {
        // The variant chooses the kind of engine: 26 a Cipher, 27 a KeyAgreement, 28 a KeyFactory,
        // and the default a KeyPairGenerator.
        assertTrue(ProfileStyles(26).getCryptoInstance("AES/GCM/NoPadding", null) is Cipher)
        assertTrue(ProfileStyles(27).getCryptoInstance("XDH", null) is KeyAgreement)
        assertTrue(ProfileStyles(28).getCryptoInstance("EC", null) is KeyFactory)
        assertTrue(ProfileStyles().getCryptoInstance("EC", null) is KeyPairGenerator)
    }

    @Test
    fun resultCodesAreLoggedExceptForVariant6() {
        val error = RuntimeException("io")
        // Six calls produce four log lines, so two of them log nothing. Code 7 logs at error level
        // with its throwable, and code 9 logs an empty debug message.
        ProfileStyles().onResultCode(1, null)
        ProfileStyles().onResultCode(7, error)
        ProfileStyles().onResultCode(9, null)
        ProfileStyles(6).onResultCode(1, null)
        ProfileStyles(6).logDiagnosticCompressed()
        ProfileStyles().logDiagnosticCompressed()
        val logs = ShadowLog.getLogsForTag("ProfileInstaller").map { Triple(it.type, it.msg, it.throwable) }
        assertEquals(
            listOf(
                Triple(Log.DEBUG, "RESULT_INSTALL_SUCCESS", null),
                Triple(Log.ERROR, "RESULT_IO_EXCEPTION", error),
                Triple(Log.DEBUG, "", null),
                Triple(Log.DEBUG, "DIAGNOSTIC_PROFILE_IS_COMPRESSED", null)
            ), logs
        )
    }

    @Test
    fun colourRoles() {
        val styles = ProfileStyles()
        // The error role uses tone specs 2 and 3 and is a background role. It also uses adapters
        // 24 and 25 and the contrast curve 3, 4.5, 7, 11.
        assertEquals(
            ColorRole("error", ToneSpecC(2), ToneSpecC(3), true, RoleFunctionAdapter(styles, 24),
                ElevationSpec(3.0, 4.5, 7.0, 11.0), RoleFunctionAdapter(styles, 25)),
            styles.createErrorRole()
        )
        assertEquals(RoleFunctionAdapterB(styles, 2), styles.createTertiaryRole().background)
        assertEquals(ElevationSpec(1.0, 1.0, 3.0, 7.0), styles.createSecondaryContainerRole().contrastCurve)
        // The first flag of SchemeSpec chooses the surface: true gives surface_bright, and false
        // gives a role on palette ToneSpecB(8).
        assertEquals("surface_bright", ProfileStyles.surfaceColorScheme(SchemeSpec(true, 0)).name)
        assertEquals(ToneSpecB(8), ProfileStyles.surfaceColorScheme(SchemeSpec(false, 0)).palette)
        assertFalse(ProfileStyles.createInverseSurfaceRole().isBackground)
        // Variant 7 counts as high contrast. Variant 1 does not, but it counts as monochrome.
        assertTrue(ProfileStyles.isHighContrastVariant(SchemeSpec(false, 7)))
        assertFalse(ProfileStyles.isHighContrastVariant(SchemeSpec(false, 1)))
        assertTrue(ProfileStyles.isMonochromeVariant(SchemeSpec(false, 1)))
    }

    @Test
    fun hctTones() {
        // CAM16 and L* of pure red, as the colour model defines them.
        val red = CamColor.fromInt(0xffff0000.toInt())
        assertEquals(27.41, red.hue, 0.01)
        assertEquals(113.36, red.chroma, 0.01)
        assertEquals(53.24, ColorSpec(0xffff0000.toInt()).tone, 0.01)
        // Rebuilding red from its hue, chroma and tone gives back that tone within 0.2.
        assertEquals(53.24, ColorSpec.fromHct(red.hue, red.chroma, 53.24).tone, 0.2)
        // A dark colour takes its tone as seen against the scheme; a light one is capped at 49.
        val navy = ColorSpec(0xff000080.toInt())
        assertEquals(12.98, navy.tone, 0.01)
        // Navy's own tone, 12.98, becomes 8.61 against SchemeSpec(true, 0), and white is capped at
        // 49.
        assertEquals(8.61, ProfileStyles.computeHctTone(navy, SchemeSpec(true, 0)), 0.01)
        assertEquals(49.0, ProfileStyles.computeHctTone(ColorSpec(0xffffffff.toInt()), SchemeSpec(true, 0)), 0.0)
        // A source in range that looks lighter than 49 against a light scheme keeps its own tone.
        val grey = ColorSpec(0xff686868.toInt())
        // Against SchemeSpec(false, 0), grey keeps its tone unchanged, while yellow is capped at
        // 49.
        assertEquals(grey.tone, ProfileStyles.computeHctTone(grey, SchemeSpec(false, 0)), 0.0)
        assertEquals(49.0, ProfileStyles.computeHctTone(ColorSpec(0xffffff00.toInt()), SchemeSpec(false, 0)), 0.0)
        // The differences are 2, 2 and 2, so the result is 4 + 4 + 4 = 12, with no square root
        // taken.
        assertEquals(12.0, ProfileStyles.squaredDistance(doubleArrayOf(1.0, 2.0, 3.0), doubleArrayOf(3.0, 4.0, 5.0)), 0.0)
    }

    @Test
    fun restoredState() {
        val saved = Bundle()
        // Keys b, a, b, c pair in order with "one", 2, a Bundle and null.
        saved.putStringArrayList("keys", arrayListOf("b", "a", "b", "c"))
        val values = arrayListOf<Any?>("one", 2, Bundle().apply { putInt("v", 3) }, null)
        @Suppress("UNCHECKED_CAST")
        saved.putParcelableArrayList("values", ArrayList(values) as ArrayList<Parcelable>)
        val restored = ProfileStyles.restoreStateHandle(saved, null).values
        // A repeated key keeps its first position but takes its last value, so b maps to the
        // Bundle and "one" is lost.
        assertEquals(listOf("b", "a", "c"), restored.keys.toList())
        assertEquals(listOf(values[2], values[1], null), restored.values.toList())
        // One value for four keys throws. So does a Bundle that has neither list.
        saved.putParcelableArrayList("values", arrayListOf(values[2] as Bundle))
        assertThrows(IllegalStateException::class.java) { ProfileStyles.restoreStateHandle(saved, null) }
        assertThrows(IllegalStateException::class.java) { ProfileStyles.restoreStateHandle(Bundle(), null) }
        val defaults = Bundle().apply { putString("a", "1") }
        // Without saved state the defaults Bundle becomes the map. With neither argument the map
        // is empty.
        assertEquals(mapOf("a" to "1"), ProfileStyles.restoreStateHandle(null, defaults).values)
        assertEquals(emptyMap<String, Any?>(), ProfileStyles.restoreStateHandle(null, null).values)
    }

    @Test
    fun preferenceSummaries() {
        val text = EditTextPreference(context)
        // Under variant 4, an empty text shows the not_set string and a set text shows the text
        // itself.
        assertEquals(context.getString(com.beluga.vpn.R.string.not_set), ProfileStyles(4).getPreferenceSummary(text))
        text.text = "value"
        assertEquals("value", ProfileStyles(4).getPreferenceSummary(text))
        val list = ListPreference(context)
        list.entries = arrayOf("One", "Two")
        list.entryValues = arrayOf("1", "2")
        list.value = "2"
        // A list preference shows the entry for its value, "Two" for "2", rather than the value.
        assertEquals("Two", ProfileStyles().getPreferenceSummary(list))
    }

    @Test
    fun viewsAndPaths() {
        val view = View(context)
        view.visibility = View.GONE
        ProfileStyles().setViewVisibility(view, View.VISIBLE)
        assertEquals(View.VISIBLE, view.visibility)
        val bounds = RectF()
        // A line path from (1, 2) to (4, 6) has exactly those two points as its bounds.
        ProfileStyles.createLinePath(1f, 2f, 4f, 6f).computeBounds(bounds, true)
        assertEquals(RectF(1f, 2f, 4f, 6f), bounds)
    }

    @Test
    fun tabIndicatorBounds() {
        val activity = Robolectric.buildActivity(ActivationActivity::class.java).setup().get()
        val layout = TabLayout(activity)
        layout.isTabIndicatorFullWidth = false
        // The tab is 200 px wide, with a 10 px child centred at 100. Without full width, the
        // indicator grows to the 24 dp minimum around that centre and takes its height, 10 to 30,
        // from the child.
        val tab = TripleChildView(activity)
        tab.layout(0, 0, 200, 40)
        tab.second = View(activity).apply { layout(95, 10, 105, 30) }
        tab.addView(tab.second)
        val minimum = ViewUtils.dpToPx(activity, 24).toInt()
        assertEquals(RectF(100f - minimum / 2, 10f, 100f + minimum / 2, 30f), ProfileStyles.computeIndicatorBounds(layout, tab))
        val drawable = ColorDrawable()
        drawable.setBounds(0, 5, 0, 8)
        // With no previous tab and fraction 0.5, the edges land halfway from 0 to the target's
        // edges. Top 5 and bottom 8 stay as the drawable had them.
        ProfileStyles().setIndicatorBounds(layout, null, tab, 0.5f, drawable)
        assertEquals(android.graphics.Rect((100 - minimum / 2) / 2, 5, (100 + minimum / 2) / 2, 8), drawable.bounds)
        layout.isTabIndicatorFullWidth = true
        // At full width, the indicator covers the whole tab.
        assertEquals(RectF(0f, 0f, 200f, 40f), ProfileStyles.computeIndicatorBounds(layout, tab))
    }

    /**
     * An EventHost whose handler records every event it gets.
     */
    class HostActivity : android.app.Activity(), EventHost {
        val events = ArrayList<Lifecycle.Event>()
        override val eventHandler = UiEventHandler { events.add(it) }
    }

    @Test
    fun lifecycleEventsReachTheHandler() {
        val controller = Robolectric.buildActivity(HostActivity::class.java).create()
        val activity = controller.get()
        // The dispatcher is installed after create, so only start, resume and pause reach the
        // handler.
        ProfileStyles.installLifecycleDispatcher(activity)
        controller.start().resume().pause()
        assertEquals(listOf(Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME, Lifecycle.Event.ON_PAUSE), activity.events)
        // The report fragment is added once only.
        ProfileStyles.installLifecycleDispatcher(activity)
        @Suppress("DEPRECATION")
        assertEquals(1, activity.fragmentManager.fragments.size)
    }
}
