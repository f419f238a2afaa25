/*
 * Represents a reduced width-to-height ratio and hands out shared instances from a two-level
 * sparse cache keyed by reduced x and then reduced y, so create(8, 6) and create(4, 3) return the
 * same object. Ratios compare by their float value, can be inverted or matched against a size, and
 * travel through a Parcel, where reading back goes through create and so reuses cached instances.
 */
package com.lorrovia.sdk.ubform.screenshot.camera

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray

internal data class UbAspectRatio(val x: Int, val y: Int) : Comparable<UbAspectRatio>, Parcelable {

    /**
     * Checks if [size], reduced by its GCD, equals this [UbAspectRatio].
     */
    fun matches(size: Size): Boolean {
        // Sizes are reduced before comparing, e.g. 1920x1080 becomes 16:9, so only an instance
        // holding already-reduced values, as create builds, can match.
        val gcd = gcd(size.width, size.height)
        val ratioX = size.width / gcd
        val ratioY = size.height / gcd
        return x == ratioX && y == ratioY
    }

    /**
     * Returns the [UbAspectRatio] as a [Float] type.
     */
    fun toFloat(): Float {
        return x.toFloat() / y
    }

    override fun compareTo(other: UbAspectRatio): Int {
        if (equals(other)) {
            return 0
        }
        // The sign of the float difference gives -1, 0 or 1, e.g. 4:3 (about 1.333) against 16:9
        // (about 1.778) gives -1.
        return java.lang.Math.signum(toFloat() - other.toFloat()).toInt()
    }

    /**
     * Calculate inverse [UbAspectRatio].
     */
    fun inverse(): UbAspectRatio {
        // Going through create means 16:9 yields the cached 9:16 instance.
        return create(y, x)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes x before y, the order createFromParcel reads them in.
        dest.writeInt(x)
        dest.writeInt(y)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * Entries are added on first request and never removed, since nothing else touches this
         * private field.
         */
        private val cache = SparseArray<SparseArray<UbAspectRatio?>>(16)

        @JvmField
        val CREATOR: Parcelable.Creator<UbAspectRatio> = object : Parcelable.Creator<UbAspectRatio> {

            override fun createFromParcel(source: Parcel): UbAspectRatio {
                val x = source.readInt()
                val y = source.readInt()
                return create(x, y)
            }

            override fun newArray(size: Int): Array<UbAspectRatio?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Creates a [UbAspectRatio].
         */
        fun create(x: Int, y: Int): UbAspectRatio {
            val gcd = gcd(x, y)
            val ratioWidth = x / gcd
            val ratioHeight = y / gcd

            // For create(8, 6), the reduced key is 4:3, and the inner array or entry is built only
            // when the lookup finds nothing.
            var arrayHeight = cache.get(ratioWidth)
            val aspectRatio: UbAspectRatio

            if (arrayHeight == null) {
                aspectRatio = UbAspectRatio(ratioWidth, ratioHeight)
                arrayHeight = SparseArray()
                arrayHeight.put(ratioHeight, aspectRatio)
                cache.put(ratioWidth, arrayHeight)
            } else {
                val ubAspectRatio = arrayHeight.get(ratioHeight)
                if (ubAspectRatio == null) {
                    aspectRatio = UbAspectRatio(ratioWidth, ratioHeight)
                    arrayHeight.put(ratioHeight, aspectRatio)
                } else {
                    aspectRatio = ubAspectRatio
                }
            }
            return aspectRatio
        }

        /**
         * Calculate the GCD of @a and @b.
         */
        private fun gcd(a: Int, b: Int): Int {
            var mutableA = a
            var mutableB = b
            // This is Euclid's algorithm, e.g. gcd(1920, 1080) steps through (1080, 840), (840,
            // 240), (240, 120), (120, 0) and returns 120.
            while (mutableB != 0) {
                val c = mutableA % mutableB
                mutableA = mutableB
                mutableB = c
            }
            return mutableA
        }
    }
}
