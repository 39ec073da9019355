/*
 * Adapter that binds critical alert rows, showing the registration number, alert time and alert
 * type for each one. It keeps two lists. criticalAlertList is what the rows display, and it is the
 * same list object the caller passed in, so filtering changes that list in place.
 * criticalAlertListFilter is a copy made at construction time and serves as the full set of items
 * to filter from. filter rebuilds the displayed list from that copy and then redraws every row.
 */
package app.georadius.geotrack.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.georadius.geotrack.R
import app.georadius.geotrack.activity.CriticalAlertsActivity
import app.georadius.geotrack.dao_class.CriticalDataDatum

import java.util.Locale

class CriticalAlertAdapter() : RecyclerView.Adapter<CriticalAlertAdapter.ViewHolder>() {
    var criticalAlertsActivity: CriticalAlertsActivity? = null
    var criticalAlertList: ArrayList<CriticalDataDatum>? = null
    var criticalAlertListFilter: ArrayList<CriticalDataDatum>? = null

    /**
     * The copy is needed because filter clears the displayed list; without it, the unmatched items
     * would be lost after the first search.
     */
    constructor(_criticalAlertsActivity: CriticalAlertsActivity, _criticalAlertList:ArrayList<CriticalDataDatum>) : this() {
        this.criticalAlertList = _criticalAlertList
        this.criticalAlertsActivity = _criticalAlertsActivity
        this.criticalAlertListFilter = ArrayList()
        this.criticalAlertListFilter?.addAll(_criticalAlertList)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout : View = LayoutInflater.from(parent.context).inflate(R.layout.critical_layout,parent,false)
        return ViewHolder(layout)
    }

    override fun getItemCount(): Int {
        // The count follows the displayed list, so it shrinks when a filter is applied.
        return criticalAlertList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.registration_textView.text = this.criticalAlertList?.get(position)!!.registrationNo
        holder.alert_time_textView.text = this.criticalAlertList?.get(position)!!.alertTime
        holder.alert_type_textView.text = this.criticalAlertList?.get(position)!!.alertTypeName
    }

    /**
     * Looks up the three text views once per inflated row, so rebinding a recycled row does not
     * repeat the lookups.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        val  registration_textView : TextView
        val alert_time_textView : TextView
        val alert_type_textView : TextView

        constructor(itemView: View) : super(itemView) {
            registration_textView = itemView.findViewById(R.id.registration_textView)
            alert_time_textView = itemView.findViewById(R.id.alert_time_textView)
            alert_type_textView = itemView.findViewById(R.id.alert_type_textView)
        }

    }
    fun filter(charText: String) {
        var charText = charText
        // Both the query and the registration numbers are lowercased with the same locale, so
        // matching ignores case.
        charText = charText.lowercase(Locale.getDefault())
        criticalAlertList?.clear()
        // An empty query restores every item from the copy; otherwise an item stays only if its
        // registration number contains the query, so "ab" matches "XAB12".
        if (charText.length == 0) {
            criticalAlertListFilter?.let {
                criticalAlertList?.addAll(it)
            }
        } else {
            for (criticalItemData in criticalAlertListFilter!!) {
                if (criticalItemData.registrationNo.lowercase(Locale.getDefault())
                        .contains(charText)
                ) {
                    criticalAlertList?.add(criticalItemData)
                }
            }
        }
        // The whole list is refreshed because any number of rows may have been added or removed.
        notifyDataSetChanged()
    }
}
