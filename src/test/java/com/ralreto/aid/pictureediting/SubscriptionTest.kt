/*
 * Robolectric tests of the premium gate on the camera tile, SubscriptionActivity, the user page's
 * texts and links, and deferred app-link handling at start-up. Premium is simulated with
 * Qonversion.setPremiumForTest, and whether the app recorded a subscription is read from "gg_sub"
 * in the "subData" preferences. One test serves the subscription text from a local HttpServer at
 * the URL held in the app's string resource. tearDown clears premium and the deferred link, so
 * they don't leak between tests.
 */
package com.ralreto.aid.pictureediting

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.facebook.applinks.AppLinkData
import com.qonversion.android.sdk.Qonversion
import com.ralreto.aid.pictureediting.ui.MainActivity
import com.ralreto.aid.pictureediting.ui.SplashActivity
import com.ralreto.aid.pictureediting.ui.SubscriptionActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = setAppContext()

    @After
    fun tearDown() {
        Qonversion.setPremiumForTest(false)
        AppLinkData.setDeferredLinkForTest(null)
    }

    /**
     * An empty default means "" shows that nothing was stored.
     */
    private fun subscribed() = app.getSharedPreferences("subData", Context.MODE_PRIVATE).getString("gg_sub", "")

    /**
     * Runs the work MainActivity posts during start-up before returning.
     */
    private fun openMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idleMain() }

    /**
     * Tapping the user icon turns the pager to the user page; the returned view is its subscribe
     * entry.
     */
    private fun userPage(main: MainActivity): View {
        main.view<ImageView>(R.id.userimage).performClick()
        idleMain()
        return main.view(R.id.tosubappview)
    }

    /**
     * Returns the message of the dialog that the terms button opens.
     */
    private fun termsText(main: MainActivity): CharSequence? {
        main.view<Button>(R.id.txtTem).performClick()
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message
    }

    @Test
    fun cameraTileAsksToSubscribeUntilPremiumIsActive() {
        var main = openMain()
        main.view<View>(R.id.home_cameraview).performClick()
        // Without premium the tile only shows a toast: no permission request, no activity, no
        // stored flag.
        assertEquals("Please subscribe in the settings now", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).lastRequestedPermission)
        assertNull(shadowOf(main).peekNextStartedActivity())
        assertEquals("", subscribed())

        Qonversion.setPremiumForTest(true)
        // Opening main while premium is active stores "yes", and the tile then goes on to ask for
        // storage.
        main = openMain()
        assertEquals("yes", subscribed())
        main.view<View>(R.id.home_cameraview).performClick()
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).lastRequestedPermission.requestedPermissions[0])
    }

    @Test
    fun subscribingStoresTheFlagOnlyWhenPremiumComesBackActive() {
        val main = openMain()
        userPage(main).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, intent.component!!.className)

        var subscription = Robolectric.buildActivity(SubscriptionActivity::class.java, intent).setup().get()
        // Without premium the button only shows a toast, stores nothing and leaves the screen
        // open.
        subscription.view<Button>(R.id.subscribebutton).performClick()
        assertTrue(ShadowToast.shownToastCount() > 0)
        assertEquals("", subscribed())
        assertFalse(subscription.isFinishing)
        subscription.view<ImageView>(R.id.subscriptionback).performClick()
        assertTrue(subscription.isFinishing)

        Qonversion.setPremiumForTest(true)
        subscription = Robolectric.buildActivity(SubscriptionActivity::class.java, intent).setup().get()
        // With premium the same button stores "yes" and closes the screen.
        subscription.view<Button>(R.id.subscribebutton).performClick()
        assertEquals("yes", subscribed())
        assertTrue(subscription.isFinishing)
    }

    @Test
    fun userPageShowsTheServedSubscriptionText() {
        val url = Uri.parse(app.getString(R.string.subscription_text_url))
        // The server listens on the port and path of the app's own URL, so the app's fetch reaches
        // it.
        val server = HttpServer.create(InetSocketAddress("localhost", url.port), 0)
        server.createContext(url.path) { exchange ->
            val body = "premium|All tools|Free for 3 days|Renews yearly.".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val main = openMain()
            // The text is fetched off the main thread, so the test waits until it has been stored.
            waitFor("the subscription text") { PicApplication.getSubSP(main) != "" }
            userPage(main)
            assertEquals("All tools", main.view<TextView>(R.id.txt1).text.toString())
            assertEquals("Free for 3 days", main.view<TextView>(R.id.txt2).text.toString())
            assertEquals("Renews yearly.", main.view<TextView>(R.id.txt3).text.toString())
            assertEquals("Renews yearly." + main.getString(R.string.s_team), termsText(main))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun userPageKeepsItsBuiltInTextsWithoutAServerAndLinksOut() {
        val main = openMain()
        userPage(main)
        // With no server the stored text stays empty and the built-in texts remain.
        assertEquals("", PicApplication.getSubSP(main))
        assertEquals("Premium subscription", main.view<TextView>(R.id.txt1).text.toString())
        assertTrue(termsText(main)!!.startsWith("This subscription gives you full functionality of the editor."))

        main.view<View>(R.id.tocroview).performClick()
        assertEquals("market://details?id=" + main.packageName, shadowOf(main).nextStartedActivity.dataString)
        // With activity checks on, a market intent that nothing resolves fails, and the app shows
        // a toast instead; the checks are turned off afterwards.
        shadowOf(app).checkActivities(true)
        main.view<View>(R.id.tocroview).performClick()
        assertEquals("No market found", ShadowToast.getTextOfLatestToast())
        shadowOf(app).checkActivities(false)

        main.view<View>(R.id.toshearappview).performClick()
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text ends with this app's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=" + main.packageName))

        main.view<Button>(R.id.txtUs).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)

        // The back icon returns the pager to the home page.
        main.view<ImageView>(R.id.setbacks).performClick()
        assertEquals(0, main.view<ViewPager>(R.id.viewPager).currentItem)
    }

    @Test
    fun aDeferredAppLinkLogsItsEventAndTurnsOnTheAdsConfigOnce() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Starting the splash initialises the Facebook SDK exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("FacebookSdk").count { it.msg.startsWith("sdkInitialize") })

        openMain()
        // Without a deferred link, opening main logs no app event.
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").isEmpty())
        AppLinkData.setDeferredLinkForTest(AppLinkData(Uri.parse("https://example.org/promo")))
        // Two opens with a link give one event and one enabling of auto-logging, and afterwards
        // the "appLinkData" preference holds "1".
        openMain()
        openMain()
        assertEquals(listOf("fBLink_NO_Null_Main"), ShadowLog.getLogsForTag("AppEventsLogger").map { it.msg })
        assertEquals(1, ShadowLog.getLogsForTag("FacebookSdk").count { it.msg == "setAutoLogAppEventsEnabled true" })
        assertEquals("1", app.getSharedPreferences("DeferredAppLink", Context.MODE_PRIVATE).getString("appLinkData", ""))
    }
}
