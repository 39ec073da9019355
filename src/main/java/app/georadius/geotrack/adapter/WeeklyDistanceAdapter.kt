/*
 * Shows one row per entry with its registration number and total distance, and narrows the rows by
 * a search text. The constructor keeps the given list for display and a separate copy of all
 * entries; filter clears the displayed list, refills it from that copy and refreshes the view,
 * while the bind and count methods read only the displayed list.
 */
package app.georadius.geotrack.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.georadius.geotrack.R
import app.georadius.geotrack.activity.WeeklyDistanceActivity
import app.georadius.geotrack.dao_class.TodayDistanceDatum

import java.util.ArrayList
import java.util.Locale

class WeeklyDistanceAdapter() :
        RecyclerView.Adapter<WeeklyDistanceAdapter.MyViewHolder>() {

    /**
     * Rows actually shown; this is the caller's own list object, so filter changes it in place.
     */
    var _weeklyDistanceList: ArrayList<TodayDistanceDatum>? = null
    /**
     * Full copy made at construction, the source every filter call rebuilds from.
     */
    var weeklyDistanceListFilter: ArrayList<TodayDistanceDatum>? = null
    var _weeklyDistanceActivity: WeeklyDistanceActivity? = null

    /**
     * Needed before the adapter is used, since the primary constructor leaves both lists null and
     * getItemCount then throws.
     */
    constructor(
            weeklyDistanceActivity: WeeklyDistanceActivity,
            weeklyDistanceList: ArrayList<TodayDistanceDatum>
    ) : this() {
        this._weeklyDistanceList = weeklyDistanceList
        this.weeklyDistanceListFilter = ArrayList()
        this.weeklyDistanceListFilter?.addAll(weeklyDistanceList)
        this._weeklyDistanceActivity = weeklyDistanceActivity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        // create a new view
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.weekly_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.registration_textView.text = _weeklyDistanceList?.get(position)!!.registrationNumber

        holder.distance_type_textView.text = _weeklyDistanceList?.get(position)!!.totalDistance

    }

    override fun getItemCount() = _weeklyDistanceList?.size!!

//   Keeps only the entries whose registration number contains the given text
    fun filter(charText: String) {
        var charText = charText
        // Lowercasing both sides makes the match case-insensitive, so "ka01" matches "KA01AB1234".
        charText = charText.toLowerCase(Locale.getDefault())
        _weeklyDistanceList?.clear()

        // An empty query restores every entry from the copy.
        if (charText.isEmpty()) {
            weeklyDistanceListFilter?.let { _weeklyDistanceList?.addAll(it) }
        } else {
            for (wp in weeklyDistanceListFilter!!) {
                if (wp.registrationNumber.toLowerCase(Locale.getDefault()).contains(charText)) {
                    _weeklyDistanceList?.add(wp)
                }
            }
        }
        // Full refresh, since any number of rows may appear or vanish.
        notifyDataSetChanged()
    }
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val registration_textView: TextView = view.findViewById(R.id.registration_textView)
        val distance_type_textView: TextView = view.findViewById(R.id.distance_type_textView)
    }

}
