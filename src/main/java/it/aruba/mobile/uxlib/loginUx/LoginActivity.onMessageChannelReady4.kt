package it.aruba.mobile.uxlib.loginUx

import o.accessgetNCollectors

/**
 * Passes false to accessgetNCollectors for this activity.
 */
internal fun LoginActivity.disableCollectorsFromMessageChannel() {
    accessgetNCollectors.onActivityResized(this, false)
}
