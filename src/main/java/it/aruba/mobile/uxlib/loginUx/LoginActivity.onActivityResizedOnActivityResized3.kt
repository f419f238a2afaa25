package it.aruba.mobile.uxlib.loginUx

import o.accessgetNCollectors

/**
 * Passes true to accessgetNCollectors for this activity.
 */
internal fun LoginActivity.enableCollectorsFromResizeNested() {
    accessgetNCollectors.onActivityResized(this, true)
}
