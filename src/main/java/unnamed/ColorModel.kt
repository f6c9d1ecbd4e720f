/*
 * Converts between sRGB, CIE XYZ and CAM16 appearance so that colours can be chosen by hue, chroma
 * and tone. ViewingConditions precomputes the adaptation factors once, and DEFAULT uses a
 * background L* of 50. CamColor maps XYZ to and from CAM16 in those conditions, and ColorMath
 * holds the sRGB and L* curves. ColorSpec.fromHct searches in two levels: an outer bisection
 * lowers the chroma until a colour exists, and an inner bisection on j finds the colour whose L*
 * matches the tone.
 */
package unnamed

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cbrt
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sign
import kotlin.math.sin
import kotlin.math.sqrt

// The CAM16 colour appearance model and HCT (hue, chroma, tone = L*), as computeHctTone uses them.

/** The conditions a colour is seen in: a D65 white, an average surround and a background of some L*. */
class ViewingConditions private constructor(backgroundLstar: Double) {
    /**
     * n is the background's Y over the white's Y, and z and nbb follow from n. c and nc are fixed
     * constants.
     */
    val n: Double
    val c = 0.69
    val z: Double
    val nc = 1.0
    val nbb: Double
    val fl: Double
    val aw: Double
    val rgbD: DoubleArray

    init {
        // The adapting luminance comes from mid-grey: 200/π × 18.42/100 ≈ 11.73.
        val adaptingLuminance = 200.0 / Math.PI * ColorMath.yFromLstar(50.0) / 100.0
        val whiteRgb = CamColor.fromXyzMatrix.map { it[0] * WHITE[0] + it[1] * WHITE[1] + it[2] * WHITE[2] }
        // This is the degree of adaptation D, clamped to 0..1. With La ≈ 11.73 it is 1 −
        // e^(−53.73/92)/3.6 ≈ 1 − 0.5577/3.6 ≈ 0.845.
        val degree = (1.0 - 1.0 / 3.6 * exp((-adaptingLuminance - 42.0) / 92.0)).coerceIn(0.0, 1.0)
        // This is a per-channel gain that partly discounts the white: D·100/white + 1 − D.
        rgbD = DoubleArray(3) { degree * 100.0 / whiteRgb[it] + 1.0 - degree }
        val k = 1.0 / (5.0 * adaptingLuminance + 1.0)
        val k4 = k * k * k * k
        // This is the luminance adaptation factor FL. Here k = 1/(5·11.73 + 1) ≈ 0.0168, so k⁴ is
        // negligible and FL ≈ 0.1·cbrt(58.65) ≈ 0.389.
        fl = k4 * adaptingLuminance + 0.1 * (1.0 - k4) * (1.0 - k4) * cbrt(5.0 * adaptingLuminance)
        // The background L* is floored at 0.1 so that n stays above zero for the root and power
        // below. At L* 50, n ≈ 18.42/100 ≈ 0.184.
        n = ColorMath.yFromLstar(maxOf(0.1, backgroundLstar)) / WHITE[1]
        z = 1.48 + sqrt(n)
        nbb = 0.725 / n.pow(0.2)
        val whiteA = DoubleArray(3) {
            val f = (fl * rgbD[it] * whiteRgb[it] / 100.0).pow(0.42)
            400.0 * f / (f + 27.13)
        }
        // aw is the white's achromatic response, the reference that j is measured against.
        aw = (2.0 * whiteA[0] + whiteA[1] + 0.05 * whiteA[2]) * nbb
    }

    companion object {
        val WHITE = doubleArrayOf(95.047, 100.0, 108.883)

        fun fromLuminance(backgroundLstar: Double) = ViewingConditions(backgroundLstar)

        val DEFAULT = fromLuminance(50.0)
    }
}

/** A colour in CAM16: its lightness j, chroma and hue (degrees), in the default viewing conditions. */
class CamColor(val hue: Double, val chroma: Double, val j: Double) {
    /** The sRGB colour of this appearance, when it has one. */
    fun toIntOrNull(): Int? {
        val vc = ViewingConditions.DEFAULT
        // alpha is chroma over sqrt(j/100). A zero chroma or zero j gives 0 instead of a division
        // by zero.
        val alpha = if (chroma == 0.0 || j == 0.0) 0.0 else chroma / sqrt(j / 100.0)
        // This inverts alpha = t^0.9·(1.64 − 0.29^n)^0.73 to recover t.
        val t = (alpha / (1.64 - 0.29.pow(vc.n)).pow(0.73)).pow(1.0 / 0.9)
        val hueRadians = Math.toRadians(hue)
        val eHue = 0.25 * (cos(hueRadians + 2.0) + 3.8)
        // The achromatic response is recovered from j by inverting j = 100·(A/aw)^(c·z).
        val ac = vc.aw * (j / 100.0).pow(1.0 / vc.c / vc.z)
        val p1 = eHue * (50000.0 / 13.0) * vc.nc * vc.nbb
        val p2 = ac / vc.nbb
        // gamma scales the hue's unit direction to the a, b magnitude that fits t and the
        // achromatic response.
        val gamma = 23.0 * (p2 + 0.305) * t / (23.0 * p1 + 11.0 * t * cos(hueRadians) + 108.0 * t * sin(hueRadians))
        val a = gamma * cos(hueRadians)
        val b = gamma * sin(hueRadians)
        // The three opponent equations are solved back to compressed cone responses.
        val rgbA = doubleArrayOf(
            (460.0 * p2 + 451.0 * a + 288.0 * b) / 1403.0,
            (460.0 * p2 - 891.0 * a - 261.0 * b) / 1403.0,
            (460.0 * p2 - 220.0 * a - 6300.0 * b) / 1403.0
        )
        val rgbF = DoubleArray(3) {
            // This undoes the compression 400f/(f + 27.13). The max with 0 keeps the base
            // non-negative for pow when |rgbA| reaches 400 or more.
            val base = maxOf(0.0, 27.13 * abs(rgbA[it]) / (400.0 - abs(rgbA[it])))
            // The FL and rgbD gains are divided out and the sign restored, which gives adapted
            // cone responses back in XYZ scale.
            sign(rgbA[it]) * (100.0 / vc.fl) * base.pow(1.0 / 0.42) / vc.rgbD[it]
        }
        val xyz = matrix.map { it[0] * rgbF[0] + it[1] * rgbF[1] + it[2] * rgbF[2] }
        // The result is null outside sRGB, and findByJ reads that as no colour at this chroma.
        return ColorMath.argbFromXyz(xyz[0], xyz[1], xyz[2])
    }

    companion object {
        /** CAM16's cone responses back to XYZ. */
        val matrix = arrayOf(
            doubleArrayOf(1.8620678, -1.0112547, 0.14918678),
            doubleArrayOf(0.38752654, 0.62144744, -0.00897398),
            doubleArrayOf(-0.0158415, -0.03412294, 1.0499644)
        )
        /**
         * This matrix takes XYZ to CAM16 cone responses, for both the viewing conditions' white
         * and fromXyzInViewingConditions.
         */
        val fromXyzMatrix = arrayOf(
            doubleArrayOf(0.401288, 0.650173, -0.051461),
            doubleArrayOf(-0.250268, 1.204414, 0.045854),
            doubleArrayOf(-0.002079, 0.048952, 0.953127)
        )

        fun fromInt(argb: Int): CamColor {
            val xyz = ColorMath.xyzFromArgb(argb)
            return fromXyzInViewingConditions(xyz[0], xyz[1], xyz[2], ViewingConditions.DEFAULT)
        }

        fun fromXyzInViewingConditions(x: Double, y: Double, z: Double, vc: ViewingConditions): CamColor {
            val rgbA = DoubleArray(3) {
                val m = fromXyzMatrix[it]
                // The white gain is applied before compression. The sign is kept so that negative
                // responses mirror positive ones.
                val adapted = vc.rgbD[it] * (m[0] * x + m[1] * y + m[2] * z)
                val f = (vc.fl * abs(adapted) / 100.0).pow(0.42)
                sign(adapted) * 400.0 * f / (f + 27.13)
            }
            // a is the red–green axis and b the yellow–blue axis. u and p2 feed the chroma term
            // and the achromatic response.
            val a = (11.0 * rgbA[0] - 12.0 * rgbA[1] + rgbA[2]) / 11.0
            val b = (rgbA[0] + rgbA[1] - 2.0 * rgbA[2]) / 9.0
            val u = (20.0 * rgbA[0] + 20.0 * rgbA[1] + 21.0 * rgbA[2]) / 20.0
            val p2 = (40.0 * rgbA[0] + 20.0 * rgbA[1] + rgbA[2]) / 20.0
            // atan2 gives −180..180, and adding 360 and taking the result mod 360 maps the hue to
            // 0..360.
            val hue = (Math.toDegrees(atan2(b, a)) + 360.0) % 360.0
            val j = 100.0 * (p2 * vc.nbb / vc.aw).pow(vc.c * vc.z)
            // Hues below 20.14 are moved up by 360, so the eccentricity term sees the angle that
            // CAM16 defines for them.
            val huePrime = if (hue < 20.14) hue + 360.0 else hue
            val eHue = 0.25 * (cos(Math.toRadians(huePrime) + 2.0) + 3.8)
            val t = 50000.0 / 13.0 * eHue * vc.nc * vc.nbb * hypot(a, b) / (u + 0.305)
            val alpha = t.pow(0.9) * (1.64 - 0.29.pow(vc.n)).pow(0.73)
            return CamColor(hue, alpha * sqrt(j / 100.0), j)
        }
    }
}

object ColorMath {
    /** The f of L* = 116 f - 16 for a relative luminance y (0 to 1). */
    fun lstarFromY(y: Double): Double = if (y > 216.0 / 24389.0) cbrt(y) else (24389.0 / 27.0 * y + 16.0) / 116.0

    /** Y (0 to 100) of an L*. */
    fun yFromLstar(lstar: Double): Double {
        // Above ε = 216/24389 ≈ 0.008856 the cube curve is used, and below it the linear segment.
        // For example, L* 50 gives f = 66/116 ≈ 0.569 and Y ≈ 18.42. Conversely,
        // lstarFromY(0.1842) ≈ 0.569, so 116·0.569 − 16 ≈ 50.
        val f = (lstar + 16.0) / 116.0
        return 100.0 * if (f * f * f > 216.0 / 24389.0) f * f * f else (116.0 * f - 16.0) / (24389.0 / 27.0)
    }

    fun xyzFromArgb(argb: Int): DoubleArray {
        // R, G and B come from bits 16–23, 8–15 and 0–7, and alpha is ignored.
        val rgb = intArrayOf(argb shr 16 and 255, argb shr 8 and 255, argb and 255).map {
            val v = it / 255.0
            // This is sRGB decoding to linear light, scaled to 0..100.
            100.0 * if (v <= 0.040449936) v / 12.92 else ((v + 0.055) / 1.055).pow(2.4)
        }
        // Linear sRGB is mapped to XYZ with a D65 white, and the Y row holds the luminance
        // weights.
        return doubleArrayOf(
            0.41233895 * rgb[0] + 0.35762064 * rgb[1] + 0.18051042 * rgb[2],
            0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2],
            0.01932141 * rgb[0] + 0.11916382 * rgb[1] + 0.95034478 * rgb[2]
        )
    }

    /** The sRGB colour of XYZ (Y 0 to 100), or null outside the sRGB gamut. */
    fun argbFromXyz(x: Double, y: Double, z: Double): Int? {
        val linear = doubleArrayOf(
            3.2413774792388685 * x - 1.5376652402851851 * y - 0.49885366846268053 * z,
            -0.9691452513005321 * x + 1.8758853451067872 * y + 0.04156585616912061 * z,
            0.05562093689691305 * x - 0.20395524564742123 * y + 1.0571799111220335 * z
        )
        // The value starts at alpha 0xff, and each channel shifts in eight more bits, giving
        // 0xffRRGGBB after three channels.
        var argb = 0xff
        for (v in linear) {
            val n = v / 100.0
            val c = if (n <= 0.0031308) n * 12.92 else 1.055 * n.pow(1.0 / 2.4) - 0.055
            // A channel more than 0.001 outside 0..1 is out of gamut and gives null. Within that
            // tolerance it is clamped.
            if (c < -0.001 || c > 1.001) return null
            argb = argb shl 8 or round(c.coerceIn(0.0, 1.0) * 255.0).toInt()
        }
        return argb
    }
}

/** A colour by its ARGB value, with its HCT tone (its L*). */
class ColorSpec(val argb: Int) {
    /**
     * The tone is the L* of the colour's Y: 116·f − 16, with f from lstarFromY.
     */
    val tone = 116.0 * ColorMath.lstarFromY(ColorMath.xyzFromArgb(argb)[1] / 100.0) - 16.0

    companion object {
        /**
         * The sRGB colour of a hue, chroma and tone: of that hue and tone, with the chroma lowered
         * by bisection until the colour is in gamut.
         */
        fun fromHct(hue: Double, chroma: Double, tone: Double): ColorSpec {
            var low = 0.0
            var high = chroma
            // The full chroma is tried first, and the bisection runs only when it has no colour.
            var found = findByJ(hue, chroma, tone)
            // The loop stops once the chroma range is within 0.4. found keeps the highest chroma
            // seen that produced a colour.
            while (found == null && high - low > 0.4) {
                val mid = (low + high) / 2.0
                val candidate = findByJ(hue, mid, tone)
                // A mid with a colour raises low and is recorded, and one without lowers high. For
                // example, if chroma 60 fails and 30 succeeds, low becomes 30 and the next mid is
                // 45.
                if (candidate == null) high = mid else { found = candidate; low = mid }
            }
            // If no tried chroma produced a colour, the grey of that tone is used instead.
            return ColorSpec(found ?: grey(tone))
        }

        private fun grey(tone: Double): Int {
            val y = ColorMath.yFromLstar(tone.coerceIn(0.0, 100.0))
            // Y is scaled by the D65 white on X and Z, so the point is neutral grey.
            return ColorMath.argbFromXyz(y * 0.95047, y, y * 1.08883)!!
        }

        /** The colour of that hue and chroma whose L* is the tone, found by bisection on j. */
        private fun findByJ(hue: Double, chroma: Double, tone: Double): Int? {
            var low = 0.0
            var high = 100.0
            // Fourteen halvings narrow j from 0..100 to within 0.01, since 100/2¹⁴ ≈ 0.006.
            while (high - low > 0.01) {
                val mid = (low + high) / 2.0
                // Any out-of-gamut j ends the search with null, and fromHct then tries a lower
                // chroma.
                val argb = CamColor(hue, chroma, mid).toIntOrNull() ?: return null
                val lstar = ColorSpec(argb).tone
                // A result within 0.2 of the tone is accepted. Otherwise L* is taken to rise with
                // j, and the bound is moved toward the tone.
                if (abs(lstar - tone) < 0.2) return argb
                if (lstar < tone) low = mid else high = mid
            }
            return null
        }
    }
}
