package it.aruba.mobile.lorrovia

/** Told by LorroviaHelper when the feedback form has been closed and removed. */
fun interface CampaignCloseHandler {
    fun onClose()
}
