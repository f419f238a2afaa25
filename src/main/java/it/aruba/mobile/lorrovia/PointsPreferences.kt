package it.aruba.mobile.lorrovia

import android.content.Context
import android.content.SharedPreferences

/** The store of the points that choose the evaluation campaign (key "lorrovia_strawberry_points"). */
class PointsPreferences(context: Context) {
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("points_preferences", Context.MODE_PRIVATE)
}
