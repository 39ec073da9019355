/*
 * Shows a searchable list of distance records for the current day, which it requests once when the
 * screen is created. onCreate binds the views and the search listener, then calls getDistanceData.
 * That method asks the server for a range that starts and ends on today's date. Its Retrofit
 * callback then either builds a TodayDistanceAdapter over the returned data or shows the no-data
 * text. Search changes go to the adapter's filter, which does nothing until a successful response
 * has created the adapter.
 */
package app.georadius.geotrack.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.georadius.geotrack.R
import app.georadius.geotrack.adapter.TodayDistanceAdapter
import app.georadius.geotrack.api.ApiClient
import app.georadius.geotrack.api.ApiInterface
import app.georadius.geotrack.common.CustomToast
import app.georadius.geotrack.common.UserPreference
import app.georadius.geotrack.dao_class.TodayDistanceData
import app.georadius.geotrack.dao_class.TodayDistanceDatum

import com.wang.avi.AVLoadingIndicatorView

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class TodayDistanceActivity : AppCompatActivity() , SearchView.OnQueryTextListener{

    var userPreferences: UserPreference? = null
    var back_image_button: ImageView? = null
    var headerTextView: TextView? = null
    var noDataText: TextView? = null
    var filterImageView: ImageView? = null
    var avi_progresses: AVLoadingIndicatorView? = null

    var today_recyclerView: RecyclerView? = null
    /**
     * Replaced by a new list on each successful load and handed to the adapter.
     */
    var todayDistanceList:ArrayList<TodayDistanceDatum>? = null
    var todayDistanceAdapter: TodayDistanceAdapter? = null
    var searchView: SearchView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_today_distance)
        this.supportActionBar?.hide()
        userPreferences = UserPreference(applicationContext)

        today_recyclerView = findViewById(R.id.today_recyclerView)
        filterImageView = findViewById(R.id.filterImageView)
        back_image_button = findViewById(R.id.back_image_button)
        headerTextView = findViewById(R.id.headerTextView)
        noDataText = findViewById(R.id.noDataText)
        avi_progresses = findViewById(R.id.avi_progress)
        searchView = findViewById(R.id.searchView)
        headerTextView?.text = getString(R.string.today_distance)
        // The !! requires the layout to contain searchView. Search input typed before the response
        // arrives has no effect, because the adapter is still null.
        searchView!!.setOnQueryTextListener(this)
        today_recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Runs asynchronously, so the filter icon is hidden and the back button is wired before
        // any data arrives.
        getDistanceData()

        filterImageView?.visibility = View.GONE
        back_image_button?.setOnClickListener({
            onBackPressed()
        })
    }
    private fun getDistanceData() {
        // The yyyy-MM-dd pattern pads month and day to two digits, so the ninth day of the first
        // month formats as the year followed by -01-09. LocalDate.now() uses the device's default
        // time zone, so "today" means the device's local day.
        val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val currentDate: String = dateFormatter.format(LocalDate.now())


        val apiInterface = ApiClient.getClient2(userPreferences?.getData("DomainName")).create(ApiInterface::class.java)
        // The same date string fills both date arguments, so the request covers a single day. The
        // stored DomainName picks the server, and the stored UserId, UserName and HashKey follow
        // the dates.
        val call = apiInterface.getDistance("display_app_vehicle_distance",currentDate,currentDate, userPreferences?.getData("UserId"), userPreferences?.getData("UserName"), userPreferences?.getData("HashKey"))
        call.enqueue(object : Callback<TodayDistanceData> {
            override fun onResponse(call: Call<TodayDistanceData>, response: Response<TodayDistanceData>) {
                // A response without a body is routed into onFailure with an HttpException, so the
                // no-data text appears just as it does for a network error.
                if (response.body() == null) return onFailure(call, HttpException(response))
                avi_progresses?.visibility = View.GONE
                // Only a result of 0 fills the list. Any other value shows the no-data text and
                // toasts the message from the body.
                if (response.body()!!.result == 0) {
                    noDataText?.visibility = View.GONE
                    todayDistanceList = ArrayList()
                    // addAll copies the body's items into the new list, so the adapter holds this
                    // list rather than the response's own list.
                    todayDistanceList?.addAll(response.body()!!.data)
                    todayDistanceAdapter = TodayDistanceAdapter(this@TodayDistanceActivity, todayDistanceList!!)
                    today_recyclerView?.adapter = todayDistanceAdapter
                } else {
                    noDataText?.visibility = View.VISIBLE
                    CustomToast.showToastMessage(this@TodayDistanceActivity, response.body()!!.message)
                }
            }

            // Covers both network errors and bodyless responses. It hides the progress view and
            // shows the no-data text without telling the user the cause.
            override fun onFailure(call: Call<TodayDistanceData>, t: Throwable) {
                noDataText?.visibility = View.VISIBLE
                avi_progresses?.visibility = View.GONE
            }
        })
    }
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    /**
     * Returning false leaves the SearchView's default handling in place. A null text or a missing
     * adapter skips filtering.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        if (newText != null) {
            todayDistanceAdapter?.filter(newText)
        }
        return false
    }
}
