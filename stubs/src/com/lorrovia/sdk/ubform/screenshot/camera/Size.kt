// Stands in for com.lorrovia.sdk.ubform.screenshot.camera.Size of the Lorrovia feedback SDK, which no registry serves.
package com.lorrovia.sdk.ubform.screenshot.camera

/** A picture size of the SDK's screenshot camera, in pixels (UbAspectRatio.matches). */
data class Size(val width: Int, val height: Int)
