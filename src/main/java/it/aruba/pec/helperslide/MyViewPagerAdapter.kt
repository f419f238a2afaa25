/*
 * Serves a ViewPager with one page per layout id. Each page's layout is inflated and its title and
 * descriptor text views are filled with HTML-parsed text from slide data fetched by page position.
 * The page object returned is the view itself, so isViewFromObject compares by identity and
 * destroyItem removes that same view from the container.
 */
package it.aruba.pec.helperslide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import it.aruba.pec.helperslide.entity.EntitySlide
import it.aruba.pec.helperslide.utility.Utils

import androidx.core.text.HtmlCompat
import androidx.viewpager.widget.PagerAdapter

class MyViewPagerAdapter(private val context: Context, private val layouts: IntArray) : PagerAdapter() {

    private lateinit var entitySlide: EntitySlide

    companion object {
        private const val TAG = "MyViewPagerAdapter"
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var view = layoutInflater.inflate(layouts[position], container, false)
        val title: TextView = view.findViewById(R.id.title)
        // Slide data is requested with a one-based index, so page 0 shows slide 1. The field is
        // overwritten on each instantiation and holds only the data of the most recently built
        // page.
        entitySlide = Utils.retrieveSlideData(context, position+1)
        title.text = HtmlCompat.fromHtml(entitySlide.titolo, 63)
        val descriptor: TextView = view.findViewById(R.id.descriptor)
        descriptor.text = HtmlCompat.fromHtml(entitySlide.descrizione, 63)
        // The view is added to the container here because inflate was called with attach set to
        // false.
        container.addView(view)
        return view
    }

    override fun getCount(): Int {
        // The page count follows the layouts array, so each layout id yields one page.
        return layouts.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        var view = `object` as View
        container.removeView(view)
    }
}
