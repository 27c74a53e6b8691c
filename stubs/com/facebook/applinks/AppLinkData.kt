// Stand-in for the Facebook SDK's deferred app links: there is no install referral here, so no
// link arrives unless a test's own call to setDeferredLinkForTest gives one.
package com.facebook.applinks

import android.content.Context
import android.net.Uri

class AppLinkData(val targetUri: Uri?) {
    interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        private var deferredLink: AppLinkData? = null

        fun setDeferredLinkForTest(link: AppLinkData?) {
            deferredLink = link
        }

        fun fetchDeferredAppLinkData(context: Context, completionHandler: CompletionHandler) {
            completionHandler.onDeferredAppLinkDataFetched(deferredLink)
        }
    }
}
