package com.ralreto.aid.pictureediting

import com.ralreto.aid.pictureediting.ui.MainActivity
import com.ralreto.aid.pictureediting.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {
    @Before
    fun setUp() = resetAppContext()

    @Test
    fun splashFadesInThenOpensMainAndFinishes() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(null, shadowOf(splash.get()).peekNextStartedActivity())
        idleMain(2100)
        val started = shadowOf(splash.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(splash.get().isFinishing)
    }
}
