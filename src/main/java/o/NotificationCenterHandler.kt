package o

import it.aruba.pec.mobile.https.retrofit.response.DataNotificationCenterResponse
import it.aruba.pec.mobile.https.retrofit.response.NotificationCenterResponse

/**
 * Hands the notification-center entries to the screen, ordered by visualization priority and then
 * start date, as a NotificationCenterResponse (the screen shows them in its news dialog).
 */
class NotificationCenterHandler private constructor() {

    companion object {
        @JvmField
        val instance = NotificationCenterHandler()
    }

    fun handle(entries: ArrayList<DataNotificationCenterResponse>, listener: onTrimMemory) {
        listener.extraCallbackWithResult(NotificationCenterResponse(entries.sorted(), null, null))
    }
}
