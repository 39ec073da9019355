package app.georadius.geotrack.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.georadius.geotrack.R
import app.georadius.geotrack.activity.TodayDistanceActivity
import app.georadius.geotrack.dao_class.TodayDistanceDatum

import java.util.ArrayList
import java.util.Locale

/**
 * Build with the two-argument constructor. The no-argument one leaves both lists null, and
 * getItemCount then throws.
 */
class TodayDistanceAdapter() : RecyclerView.Adapter<TodayDistanceAdapter.ViewHolder>() {

    var todayDistanceList: ArrayList<TodayDistanceDatum>? = null
    var todayDistanceListFilter: ArrayList<TodayDistanceDatum>? = null
    var todayDistanceActivity: TodayDistanceActivity? = null

    constructor(
        _todayDistanceActivity: TodayDistanceActivity,
        _todayDistanceList: ArrayList<TodayDistanceDatum>
    ) : this() {
        // This holds the caller's list itself, not a copy, so filter clears and refills the list
        // the caller passed in.
        this.todayDistanceList = _todayDistanceList
        // This is a snapshot of every entry at construction, and filter always rebuilds from it.
        // Entries added to the caller's list later are dropped on the next filter.
        this.todayDistanceListFilter = ArrayList();
        this.todayDistanceListFilter?.addAll(_todayDistanceList)
        this.todayDistanceActivity = _todayDistanceActivity
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // create a new view
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.weekly_layout, parent, false)
        return ViewHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.registration_textView.text = todayDistanceList!!.get(position).registrationNumber
        holder.distance_type_textView.text = todayDistanceList!!.get(position).totalDistance
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = todayDistanceList!!.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val registration_textView: TextView = view.findViewById(R.id.registration_textView)
        val distance_type_textView: TextView = view.findViewById(R.id.distance_type_textView)
    }

    // Keeps only the entries whose registration number contains the given text
    fun filter(charText: String) {
        var charText = charText
        // Both sides are lowercased, so "ka01" matches "KA01AB1234".
        charText = charText.toLowerCase(Locale.getDefault())
        todayDistanceList?.clear()

        // Empty text restores the full snapshot.
        if (charText.isEmpty()) {
            todayDistanceListFilter?.let { todayDistanceList?.addAll(it) }
        } else {
            for (wp in todayDistanceListFilter!!) {
                if (wp.registrationNumber.toLowerCase(Locale.getDefault()).contains(charText)) {
                    todayDistanceList?.add(wp)
                }
            }
        }
        // The whole list was replaced, so the entire list is redrawn.
        notifyDataSetChanged()
    }
}
