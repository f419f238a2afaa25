/*
 * Shows an introductory slide pager with a row of indicator dots and skip and next buttons, then
 * closes itself. onCreate reads the slide count from a string resource and resolves layouts named
 * slide1 to slideN into the layouts array. Only after that does it build the dots and the adapter,
 * since both depend on that array. Selecting a page redraws the dots, and on the last page it
 * changes the next button's label and hides skip. Skip, or next past the last page, calls finish.
 */
package it.aruba.pec.helperslide

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import it.aruba.pec.helperslide.databinding.LayoutForBottomNavigatorBinding

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewpager.widget.ViewPager

@SuppressLint("SetTextI18n")
class PagerActivity : AppCompatActivity() {

    private lateinit var layouts: IntArray
    private lateinit var binding: LayoutForBottomNavigatorBinding


    companion object {
        private const val TAG = "PagerActivity"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = LayoutForBottomNavigatorBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // If the numberSlide string does not parse as an integer, the count falls back to 4.
        val numberOfActivities: Int = try {
            getString(R.string.numberSlide).toInt()
        } catch (e: Exception) {
            e.message
            4
        }
        layouts = IntArray(numberOfActivities)

        // m stays one ahead of the array index, so layouts[0] holds slide1. getIdentifier gives 0
        // for a name with no matching layout.
        var m = 1
        for (l in layouts.indices) {
            layouts[l] = resources.getIdentifier(
                "slide$m",
                "layout", packageName
            )
            m++
        }
        // Must run after layouts is filled, because the dot row is sized from layouts.size. Page 0
        // is marked as selected before any page-change event arrives.
        addBottomDots(0)
        changeStatusBarColor()

        val myViewPagerAdapter = MyViewPagerAdapter(this, layouts)
        binding.viewPager.adapter = myViewPagerAdapter
        val viewPager = binding.viewPager
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener)
        binding.btnSkip.setOnClickListener {
            launchHomeScreen()
        }
        binding.btnNext.setOnClickListener {
            // This is the index of the page after the current one. For example, with 4 slides on
            // page 3 it gives 4, which is not below layouts.size, so the screen closes instead of
            // moving.
            val current = getItem(+1)
            if (current < layouts.size) {
                binding.viewPager.currentItem = current
            } else {
                launchHomeScreen()
            }
        }
    }


    /**
     * Rebuilds the whole indicator row on every call. Old dots are removed, then one ImageView per
     * layout is added, using the selected drawable at currentPage and the deselected drawable
     * elsewhere.
     */
    private fun addBottomDots(currentPage: Int) {
        val dots = arrayOfNulls<ImageView?>(layouts.size)
        val sizeBall: Int = resources.getDimensionPixelSize(R.dimen.BallSize)
        val marginBall: Int = resources.getDimensionPixelSize(R.dimen.marginBall)
        // All dots share one params object: BallSize square, with a left margin of marginBall and
        // 1px top and bottom.
        val params:ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
            sizeBall, sizeBall
        )
        params.setMargins(marginBall, 1, 0, 1)
        binding.LinearBall.removeAllViews()
        for (index in dots.indices) {
            if (index == currentPage) {
                dots[index] = ImageView(this)
                dots[index]?.setImageResource(R.drawable.selezionato)
                dots[index]?.layoutParams = params
            } else {
                dots[index] = ImageView(this)
                dots[index]?.setImageResource(R.drawable.deselezionato)
                dots[index]?.layoutParams = params
            }
            binding.LinearBall.addView(dots[index])
        }
    }


    /**
     * Reads layouts and binding, so both must be initialized before the listener is registered in
     * onCreate.
     */
    var viewPagerPageChangeListener:  ViewPager.OnPageChangeListener = object :  ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            //nothing to do here
        }

        override fun onPageSelected(position: Int) {
            addBottomDots(position)
            // On the last index the next button shows the start label and skip is hidden. Any
            // other page restores both.
            if (position == layouts.size - 1) {
                binding.btnNext.text = getString(R.string.start)
                binding.btnSkip.visibility = View.GONE
            } else {
                binding.btnNext.text = getString(R.string.avanti)
                binding.btnSkip.visibility = View.VISIBLE
            }
        }

        override fun onPageScrollStateChanged(arg0: Int) {}
    }

    /**
     * Adds the offset to the current item without bounds checks, so callers compare the result
     * against layouts.size.
     */
    private fun getItem(i: Int): Int {
        return binding.viewPager.currentItem + i
    }

    private fun launchHomeScreen(){
        finish()
    }

    /**
     * Colours the status bar with backgroundSlide. A light-appearance status bar (dark icons) is
     * requested only when isInDarkMode is false.
     */
    private fun changeStatusBarColor() {
        this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        this.window.statusBarColor = this.getColor(R.color.backgroundSlide)
        if (!this.resources.getBoolean(R.bool.isInDarkMode)) {
            WindowInsetsControllerCompat(this.window, this.window.decorView).isAppearanceLightStatusBars = true
        }
    }
}
