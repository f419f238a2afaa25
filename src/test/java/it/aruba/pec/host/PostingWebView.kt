package it.aruba.pec.host

import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * Robolectric's WebView, which loads nothing, keeping what postUrl is handed: the address and the
 * form that a page would be posted (a test takes it with @Config(shadows = [PostingWebView::class])).
 */
@Implements(WebView::class)
class PostingWebView : ShadowWebView() {
    var postedUrl: String? = null
    var postedData: ByteArray? = null

    @Implementation
    protected fun postUrl(url: String, postData: ByteArray) {
        postedUrl = url
        postedData = postData
    }
}
