/*
 * Gathers colour, cryptography, logging, preference, saved-state, tab-indicator and lifecycle
 * helpers behind one class whose variant field picks the branch taken by several interface
 * methods. Instance methods build named ColorRole definitions whose adapters keep a reference to
 * this instance, while companion functions hold stateless colour maths and view geometry. The
 * reflective View field used by setViewVisibility is looked up once and cached in companion state
 * shared by every instance. Tab indicator animation calls computeIndicatorBounds for the current
 * and next tab and interpolates between the two rects.
 */
package unnamed

import android.app.Activity
import android.app.FragmentManager
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.beluga.vpn.R
import com.google.android.material.internal.ViewUtils
import com.google.android.material.tabs.TabLayout
import java.lang.reflect.Field
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.NoSuchPaddingException

class ProfileStyles : CryptoInstanceFactory, ProfileInstallerCallback, StyleProvider {
    /**
     * Read by getCryptoInstance, logDiagnosticCompressed, onResultCode and getPreferenceSummary to
     * choose a branch; it is public and mutable, so changing it after construction changes the
     * behaviour of later calls.
     */
    @JvmField
    var variant: Int = 13
    /**
     * The default 13 matches none of the specific branches below, so each when falls to its
     * default path: KeyPairGenerator, logging enabled and a ListPreference summary.
     */
    constructor() {
        variant = 13
    }
    constructor(variant: Int) {
        this.variant = variant
    }
    /**
     * The StyleSource argument is ignored and only the fixed variant 21 is kept.
     */
    constructor(source: StyleSource) : this(21)
    /**
     * Any other argument type gives variant 17, but an Int argument resolves to the Int
     * constructor instead of this one.
     */
    constructor(value: Any) : this(17)

    /**
     * Variant 26 gives a Cipher, 27 a KeyAgreement, 28 a KeyFactory and any other value a
     * KeyPairGenerator. A null provider searches the installed providers, and lookup failures
     * propagate as the declared exceptions.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getCryptoInstance(algorithm: String?, provider: Provider?): Any {
        return when (variant) {
            26 -> if (provider == null) Cipher.getInstance(algorithm) else Cipher.getInstance(algorithm, provider)
            27 -> if (provider == null) KeyAgreement.getInstance(algorithm) else KeyAgreement.getInstance(algorithm, provider)
            28 -> if (provider == null) KeyFactory.getInstance(algorithm) else KeyFactory.getInstance(algorithm, provider)
            else -> if (provider == null) KeyPairGenerator.getInstance(algorithm) else KeyPairGenerator.getInstance(algorithm, provider)
        }
    }

    /**
     * Variant 6 suppresses this debug log, and every other variant emits it.
     */
    override fun logDiagnosticCompressed() {
        if (variant == 6) {
            return
        }

        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Both adapters wrap this instance with distinct ids (24 and 25). Container roles share
     * ElevationSpec(1.0, 1.0, 3.0, 7.0), while the base roles share (3.0, 4.5, 7.0, 11.0).
     */
    fun createErrorRole(): ColorRole {
        return ColorRole(
            "error",
            ToneSpecC(2),
            ToneSpecC(3),
            true,
            RoleFunctionAdapter(this, 24),
            ElevationSpec(3.0, 4.5, 7.0, 11.0),
            RoleFunctionAdapter(this, 25)
        )
    }

    fun createErrorContainerRole(): ColorRole {
        return ColorRole(
            "error_container",
            ToneSpecC(16),
            ToneSpecC(17),
            true,
            RoleFunctionAdapter(this, 28),
            ElevationSpec(1.0, 1.0, 3.0, 7.0),
            RoleFunctionAdapter(this, 29)
        )
    }

    /**
     * Uses RoleFunctionAdapterB, as createTertiaryRole does, while the other role builders use
     * RoleFunctionAdapter.
     */
    fun createPrimaryRole(): ColorRole {
        return ColorRole(
            "primary",
            ToneSpecC(18),
            ToneSpecC(19),
            true,
            RoleFunctionAdapterB(this, 0),
            ElevationSpec(3.0, 4.5, 7.0, 11.0),
            RoleFunctionAdapterB(this, 1)
        )
    }

    fun createPrimaryContainerRole(): ColorRole {
        return ColorRole(
            "primary_container",
            ToneSpecB(21),
            ToneSpecB(22),
            true,
            RoleFunctionAdapter(this, 4),
            ElevationSpec(1.0, 1.0, 3.0, 7.0),
            RoleFunctionAdapter(this, 5)
        )
    }

    /**
     * Maps an install result code to its name and logs it, and variant 6 silences this too. Codes
     * 6, 7 and 8 go to the error log with throwable attached, so it must be a Throwable or null,
     * or the cast throws ClassCastException. Any unlisted code, for example 9, is logged at debug
     * level with an empty message.
     */
    override fun onResultCode(resultCode: Int, throwable: Any?) {
        if (variant == 6) {
            return
        }

        val resultCodeToString = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        if (resultCode == 6 ||
            resultCode == 7 ||
            resultCode == 8
        ) {
            Log.e("ProfileInstaller", resultCodeToString, throwable as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultCodeToString)
        }
    }

    fun createSecondaryRole(): ColorRole {
        return ColorRole(
            "secondary",
            ToneSpecA(22),
            ToneSpecA(23),
            true,
            RoleFunctionAdapter(this, 16),
            ElevationSpec(3.0, 4.5, 7.0, 11.0),
            RoleFunctionAdapter(this, 17)
        )
    }

    fun createSecondaryContainerRole(): ColorRole {
        return ColorRole(
            "secondary_container",
            ToneSpecB(16),
            ToneSpecB(17),
            true,
            RoleFunctionAdapter(this, 2),
            ElevationSpec(1.0, 1.0, 3.0, 7.0),
            RoleFunctionAdapter(this, 3)
        )
    }

    /**
     * Variant 4 expects an EditTextPreference and shows its text, and any other variant expects a
     * ListPreference and shows its selected entry. Passing the other type throws
     * ClassCastException. A null or empty value is replaced by the not_set string, so an
     * unselected list shows that string rather than nothing.
     */
    fun getPreferenceSummary(preference: Preference): CharSequence? {
        return when (variant) {
            4 -> {
                val preference = preference as EditTextPreference
                if (TextUtils.isEmpty(preference.text)) preference.context.getString(R.string.not_set) else preference.text
            }
            else -> {
                val preference = preference as ListPreference
                if (TextUtils.isEmpty(preference.entry)) preference.context.getString(R.string.not_set) else preference.entry
            }
        }
    }

    // Rewrites the visibility bits of View.mViewFlags through reflection.
    fun setViewVisibility(view: View, visibilityFlag: Int) {
        // The lookup is attempted once for all instances. The resolved flag is set even when the
        // field is missing, so later calls skip reflection and change nothing.
        if (!viewFlagsFieldResolved) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField!!.isAccessible = true
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
            }
            viewFlagsFieldResolved = true
        }
        val field = viewFlagsField
        if (field != null) {
            try {
                val currentFlags = field.getInt(view)
                // -0xd equals ~0xC, so bits 0x4 and 0x8 are cleared before visibilityFlag is ORed
                // in and every other flag bit is kept. For example, flags 0x1C with visibilityFlag
                // 0x4 give 0x10 | 0x4 = 0x14.
                val newFlags = (currentFlags and -0xd) or visibilityFlag
                field.setInt(view, newFlags)
            } catch (e: IllegalAccessException) {
            }
        }
    }

    fun createTertiaryRole(): ColorRole {
        return ColorRole(
            "tertiary",
            ToneSpecC(20),
            ToneSpecC(21),
            true,
            RoleFunctionAdapterB(this, 2),
            ElevationSpec(3.0, 4.5, 7.0, 11.0),
            RoleFunctionAdapterB(this, 3)
        )
    }

    fun createTertiaryContainerRole(): ColorRole {
        return ColorRole(
            "tertiary_container",
            ToneSpecA(18),
            ToneSpecA(19),
            true,
            RoleFunctionAdapter(this, 13),
            ElevationSpec(1.0, 1.0, 3.0, 7.0),
            RoleFunctionAdapter(this, 14)
        )
    }

    /**
     * Both rects are computed fresh on each call, and their left and right edges are truncated to
     * Int before being blended by fraction through Interpolation.lerpInt. Top and bottom stay as
     * the drawable already has them. A null view or nextView contributes an empty rect at 0.
     */
    fun setIndicatorBounds(layout: TabLayout, view: View?, nextView: View?, fraction: Float, drawable: Drawable) {
        val startBounds = computeIndicatorBounds(layout, view)
        val endBounds = computeIndicatorBounds(layout, nextView)
        val left = Interpolation.lerpInt(startBounds.left.toInt(), endBounds.left.toInt(), fraction)
        val right = Interpolation.lerpInt(startBounds.right.toInt(), endBounds.right.toInt(), fraction)
        drawable.setBounds(left, drawable.bounds.top, right, drawable.bounds.bottom)
    }

    companion object {
        @JvmField
        var altSharedInstance: ProfileStyles? = null
        @JvmField
        var sharedInstance: ProfileStyles? = null

        /**
         * Dark schemes get the surface_bright role and light ones surface_dim, and neither role
         * has adapters or an elevation spec.
         */
        @JvmStatic
        fun surfaceColorScheme(scheme: SchemeSpec): ColorRole {
            return if (scheme.isDark) {
                ColorRole(
                    "surface_bright",
                    ToneSpecA(1),
                    ToneSpecA(2),
                    true,
                    null,
                    null,
                    null
                )
            } else {
                ColorRole(
                    "surface_dim",
                    ToneSpecB(8),
                    ToneSpecB(9),
                    true,
                    null,
                    null,
                    null
                )
            }
        }

        /**
         * True only for scheme variants 6 and 7.
         */
        @JvmStatic
        fun isHighContrastVariant(scheme: SchemeSpec): Boolean {
            val schemeVariant = scheme.variant
            return schemeVariant == 6 || schemeVariant == 7
        }

        @JvmStatic
        fun isMonochromeVariant(scheme: SchemeSpec): Boolean {
            return scheme.variant == 1
        }

        /**
         * Unlike the other role builders here, this one passes false as the boolean argument.
         */
        @JvmStatic
        fun createInverseSurfaceRole(): ColorRole {
            return ColorRole(
                "inverse_surface",
                ToneSpecC(10),
                ToneSpecC(11),
                false,
                null,
                null,
                null
            )
        }

        // Re-expresses the colour's appearance under the scheme's viewing conditions; tones above 49 are capped at 49.
        @JvmStatic
        fun computeHctTone(sourceColor: ColorSpec, scheme: SchemeSpec): Double {
            // The scheme's darkness picks the luminance given to ViewingConditions.fromLuminance:
            // 30.0 when dark, 80.0 when light. The colour's J, chroma and hue are then pushed back
            // through the appearance model under those conditions.
            val viewingConditions = ViewingConditions.fromLuminance(if (scheme.isDark) 30.0 else 80.0)
            val cam = CamColor.fromInt(sourceColor.argb)
            val chroma = cam.chroma
            val j = cam.j
            // A zero chroma or zero J yields 0.0 instead of a division by zero. Then alpha and
            // beta below become 0, and the three channel values come out equal.
            val chromaRatio =
                if (chroma == 0.0 || j == 0.0) 0.0 else chroma / Math.sqrt(j / 100.0)
            val tNumerator = Math.pow(
                chromaRatio /
                        Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73),
                1.1111111111111112
            )
            val hueRadians = Math.toRadians(
                cam.hue
            )
            val hueAngleTerm =
                (Math.cos(2.0 + hueRadians) + 3.8) * 0.25
            val achromatic =
                Math.pow(j / 100.0, 1.0 / viewingConditions.c / viewingConditions.z) * viewingConditions.aw
            val hueFactor = hueAngleTerm * 3846.153846153846 * 1.0 * viewingConditions.nc
            val alphaDenominator = achromatic / viewingConditions.nbb
            val sin = Math.sin(hueRadians)
            val cos = Math.cos(hueRadians)
            // From here the steps run the appearance model backwards. Opponent components alpha
            // and beta become post-adaptation channel values, the compression is undone, each
            // channel is divided by its rgbD factor, and CamColor.matrix maps the result to XYZ.
            val alphaBase =
                (0.305 + alphaDenominator) * 23.0 * tNumerator /
                        (tNumerator * 108.0 * sin + (11.0 * tNumerator * cos + hueFactor * 23.0))
            val alpha = cos * alphaBase
            val beta = alphaBase * sin
            val scaledDenominator = alphaDenominator * 460.0
            val rA = (288.0 * beta + (451.0 * alpha + scaledDenominator)) / 1403.0
            val gA = (scaledDenominator - 891.0 * alpha - 261.0 * beta) / 1403.0
            val bA = (scaledDenominator - alpha * 220.0 - beta * 6300.0) / 1403.0
            val absRA = Math.abs(rA)
            val signRA = Math.signum(rA)
            val absGA = Math.abs(gA)
            val signGA = Math.signum(gA)
            val absBA = Math.abs(bA)
            val signBA = Math.signum(bA)
            val flScale = 100.0 / viewingConditions.fl
            // Clamping at 0.0 stops the fractional power from seeing a negative base, which would
            // give NaN when a channel magnitude exceeds 400. The channel's sign is applied
            // afterwards.
            val normalizedRA =
                Math.pow(Math.max(0.0, absRA * 27.13 / (400.0 - absRA)), 2.380952380952381) * (signRA * flScale)
            val normalizedGA =
                Math.pow(Math.max(0.0, absGA * 27.13 / (400.0 - absGA)), 2.380952380952381) * (signGA * flScale)
            val normalizedBA =
                Math.pow(Math.max(0.0, absBA * 27.13 / (400.0 - absBA)), 2.380952380952381) * (flScale * signBA)
            val rC = normalizedRA / viewingConditions.rgbD[0]
            val gC = normalizedGA / viewingConditions.rgbD[1]
            val bC = normalizedBA / viewingConditions.rgbD[2]
            val xf =
                CamColor.matrix[0][0] * rC + CamColor.matrix[0][1] * gC + CamColor.matrix[0][2] * bC
            val yf =
                CamColor.matrix[1][0] * rC + CamColor.matrix[1][1] * gC + CamColor.matrix[1][2] * bC
            val zf =
                CamColor.matrix[2][0] * rC + CamColor.matrix[2][1] * gC + CamColor.matrix[2][2] * bC
            // Only the hue and chroma of this colour are used, because the tone comes from the L*
            // computed from Y on the next line.
            val camColor = CamColor.fromXyzInViewingConditions(
                xf,
                yf,
                zf,
                ViewingConditions.DEFAULT
            )
            val lstar = ColorMath.lstarFromY(yf / 100.0) * 116.0 - 16.0
            val adjusted = ColorSpec.fromHct(camColor.hue, camColor.chroma, lstar)
            // When the source tone passes isInToneRange and the adjusted tone rounds above 49, the
            // source tone is returned; otherwise the adjusted tone is returned, with the same cap
            // at 49. If both pass the range check, adjusted 60.4 with source 42.0 gives 42.0, and
            // with source 55.0 gives 49.0. A tone that fails isInToneRange is returned uncapped.
            return if (ColorRole.isInToneRange(sourceColor.tone) && Math.round(adjusted.tone) > 49L) {
                val tone = sourceColor.tone
                if (!ColorRole.isInToneRange(tone) || Math.round(tone) <= 49L) tone else 49.0
            } else {
                val tone = adjusted.tone
                if (!ColorRole.isInToneRange(tone) || Math.round(tone) <= 49L) tone else 49.0
            }
        }

        /**
         * Only the first three components are compared, so longer arrays ignore the rest and
         * shorter ones throw. No square root is taken, which keeps the ordering of distances. For
         * example, (0, 0, 0) and (1, 2, 2) give 9.
         */
        @JvmStatic
        fun squaredDistance(first: DoubleArray, second: DoubleArray): Double {
            val dx = first[0] - second[0]
            val dy = first[1] - second[1]
            val dz = first[2] - second[2]
            return dx * dx + dy * dy + dz * dz
        }

        /**
         * Builds a new controller on every call, and nothing is cached.
         */
        @JvmStatic
        fun newStateHandle(owner: StateOwner): StateRegistryController {
            return StateRegistryController(owner)
        }

        /**
         * A null bundle means no saved state: the defaults are copied into a HashMap, or an empty
         * state is returned when there are none. Otherwise the bundle must hold parallel keys and
         * values lists of equal size, paired by index into a LinkedHashMap that keeps the saved
         * order. Every key must be a String, or the cast throws.
         */
        @JvmStatic
        fun restoreStateHandle(bundle: Bundle?, defaultBundle: Bundle?): RestoredState {
            if (bundle == null) {
                return if (defaultBundle == null) {
                    RestoredState()
                } else {
                    val map = HashMap<String, Any?>()
                    for (key in defaultBundle.keySet()) {
                        map[key] = defaultBundle.get(key)
                    }
                    RestoredState(map)
                }
            }
            // The class loader is set before the parcelable lists are read, so their entries can
            // be unmarshalled.
            bundle.classLoader = RestoredState::class.java.classLoader
            val keys: ArrayList<Parcelable>? = bundle.getParcelableArrayList("keys")
            val values: ArrayList<Parcelable>? = bundle.getParcelableArrayList("values")
            if (keys == null || values == null || keys.size != values.size) {
                throw IllegalStateException("Invalid bundle passed as restored state")
            }
            val map = LinkedHashMap<String, Any?>()
            for (i in 0 until keys.size) {
                val key: Any? = keys[i]
                val value: Any? = values[i]
                map[key as String] = value
            }
            return RestoredState(map)
        }

        /**
         * Forwards the event only when the activity implements EventHost and its handler is set;
         * otherwise the event is dropped.
         */
        @JvmStatic
        fun dispatchUiEvent(activity: Activity, event: Lifecycle.Event) {
            if (activity is EventHost) {
                val handler = activity.eventHandler
                if (handler != null) {
                    handler.handle(event)
                }
            }
        }

        // Bounds of the tab's visible content, or of the whole view when the indicator spans the full tab.
        @JvmStatic
        fun computeIndicatorBounds(layout: TabLayout, view: View?): RectF {
            if (view == null) {
                return RectF()
            }
            // Content-sized bounds apply only to TripleChildView tabs when the indicator is not
            // full width; any other view gets its own bounds.
            if (!layout.isTabIndicatorFullWidth && view is TripleChildView) {
                val tabView = view

                // The horizontal pass takes the union of the left and right edges of all visible
                // children, seeded by the first visible one.
                var hasContent = false
                var left = 0
                var right = 0

                for (child in arrayOf(tabView.first, tabView.second, tabView.third)) {
                    if (child != null && child.visibility == View.VISIBLE) {
                        if (!hasContent) {
                            left = child.left
                            right = child.right
                            hasContent = true
                        } else {
                            if (child.left < left) left = child.left
                            if (child.right > right) right = child.right
                        }
                    }
                }
                val contentWidth = right - left

                // The vertical pass repeats the same union for top and bottom.
                var minTop = 0
                var maxBottom = 0
                hasContent = false
                for (child in arrayOf(tabView.first, tabView.second, tabView.third)) {
                    if (child != null && child.visibility == View.VISIBLE) {
                        if (!hasContent) {
                            minTop = child.top
                            maxBottom = child.bottom
                            hasContent = true
                        } else {
                            if (child.top < minTop) minTop = child.top
                            if (child.bottom > maxBottom) maxBottom = child.bottom
                        }
                    }
                }
                val contentHeight = maxBottom - minTop

                // Content narrower than 24dp is widened to 24dp. With no visible child both
                // extents are 0, which gives a zero-height, 24dp-wide rect at the tab's centre.
                val minWidthPx = ViewUtils.dpToPx(tabView.context, 24).toInt()
                val desiredWidth = if (contentWidth < minWidthPx) minWidthPx else contentWidth

                // The rect is centred on the tab, not on the children, and integer halving drops
                // odd pixels. Children spanning 10..71 (61px) in a tab from 0 to 200 give 70..130,
                // which is 60px wide. At 2x density, content of 30px is widened to 48px, giving
                // 76..124.
                val centerX = (tabView.left + tabView.right) / 2
                val centerY = (tabView.top + tabView.bottom) / 2

                val halfW = desiredWidth / 2
                val top = centerY - contentHeight / 2
                val bottom = centerY + contentHeight / 2

                return RectF(
                    (centerX - halfW).toFloat(),
                    top.toFloat(),
                    (centerX + halfW).toFloat(),
                    bottom.toFloat()
                )
            }

            return RectF(
                view.left.toFloat(),
                view.top.toFloat(),
                view.right.toFloat(),
                view.bottom.toFloat()
            )
        }

        /**
         * Cached reflective handle for View.mViewFlags, shared by all instances. It is null before
         * the lookup and when the lookup failed.
         */
        @JvmField
        var viewFlagsField: Field? = null
        /**
         * Set once the lookup has been attempted, whether or not it succeeded.
         */
        @JvmField
        var viewFlagsFieldResolved = false

        /**
         * Builds a path with one straight segment from the first point to the second.
         */
        @JvmStatic
        fun createLinePath(x1: Float, y1: Float, x2: Float, y2: Float): Path {
            val path = Path()
            path.moveTo(x1, y1)
            path.lineTo(x2, y2)
            return path
        }

        /**
         * On API 29 and above, lifecycle events also come through registered activity callbacks.
         * The report fragment is added on every API level, but only when no fragment with its tag
         * is already present.
         */
        @JvmStatic
        fun installLifecycleDispatcher(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.registerActivityLifecycleCallbacks(
                    LifecycleCallbacks()
                )
            }

            val fm: FragmentManager = activity.fragmentManager
            val existing = fm.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag")
            if (existing == null) {
                val tx = fm.beginTransaction()
                tx.add(
                    LifecycleReportFragment(0),
                    "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag"
                )
                tx.commit()
                // Runs the commit immediately, so the fragment is attached before this method
                // returns and a later tag lookup finds it instead of adding a duplicate.
                fm.executePendingTransactions()
            }
        }
    }
}
