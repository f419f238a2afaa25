package it.aruba.mobile.uxlib.loginUx

import o.ListSerializer
import o.broadcast
import o.getOrCreatePeer

class LoginPeerBroadcast internal constructor() : broadcast {
    /**
     * Forwards every string and peer unchanged to ListSerializer.extraCallback.
     */
    override fun extraCallbackWithResult(s: String, peer: getOrCreatePeer<in String, Unit>) {
        ListSerializer.extraCallback(s, peer)
    }
}
