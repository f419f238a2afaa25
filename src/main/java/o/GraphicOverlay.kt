package o

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * Drawn over the camera preview: the frame of the barcode in view, in preview coordinates.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 4f }
    private var box: Rect? = null

    /** Frames [box] in [color]; null clears the overlay. Any thread. */
    fun show(box: Rect?, color: Int) {
        this.box = box
        paint.color = color
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        box?.let { canvas.drawRect(it, paint) }
    }
}
