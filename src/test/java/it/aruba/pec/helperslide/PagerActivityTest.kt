package it.aruba.pec.helperslide

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PagerActivityTest {

    @Test
    fun helpTourShowsEachSlideThenNextOnTheLastClosesIt() {
        val activity = Robolectric.buildActivity(PagerActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        val next = activity.findViewById<Button>(R.id.btn_next)
        val skip = activity.findViewById<Button>(R.id.btn_skip)
        assertEquals(4, pager.adapter!!.count)
        assertEquals(4, activity.findViewById<android.widget.LinearLayout>(R.id.LinearBall).childCount)
        assertEquals("Benvenuto nella tua PEC", pager.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
        for (page in 1..3) {
            next.performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(page, pager.currentItem)
        }
        assertEquals(activity.getString(R.string.start), next.text.toString())
        assertEquals(View.GONE, skip.visibility)
        assertFalse(activity.isFinishing)
        next.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun skipClosesTheTour() {
        val activity = Robolectric.buildActivity(PagerActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btn_skip).performClick()
        assertTrue(activity.isFinishing)
    }
}
