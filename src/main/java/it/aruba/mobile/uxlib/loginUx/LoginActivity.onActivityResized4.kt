package it.aruba.mobile.uxlib.loginUx

import o.accessgetNCollectors

/**
 * Passes false to accessgetNCollectors for this activity.
 */
internal fun LoginActivity.disableCollectorsFromResize() {
    accessgetNCollectors.onActivityResized(this, false)
}
