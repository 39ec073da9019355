/*
 * Shows distance records for the last seven days, fetched from a server, in a vertical list that a
 * search box can filter. onCreate binds the views, sets up the list and starts the request. The
 * enqueued callback hides the progress indicator. When the server reports result 0, it puts the
 * returned data into a new WeeklyDistanceAdapter; otherwise it shows the server's message as a
 * toast. Each change in the search text is passed to the adapter's filter, which has no effect
 * until a successful response has created the adapter.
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
import app.georadius.geotrack.adapter.WeeklyDistanceAdapter
import app.georadius.geotrack.api.ApiClient
import app.georadius.geotrack.api.ApiInterface
import app.georadius.geotrack.common.CustomToast
import app.georadius.geotrack.common.UserPreference
import app.georadius.geotrack.dao_class.TodayDistanceData
import app.georadius.geotrack.dao_class.TodayDistanceDatum

import com.wang.avi.AVLoadingIndicatorView

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class WeeklyDistanceActivity : AppCompatActivity(), SearchView.OnQueryTextListener {
    var weekly_recyclerView: RecyclerView? = null
    var searchView: SearchView? = null
    var back_image_button: ImageView? = null
    var headerTextView: TextView? = null
    var filterImageView: ImageView? = null
    var avi_progresses: AVLoadingIndicatorView? = null
    var userPreferences: UserPreference? = null

    var weeklyDistanceList: ArrayList<TodayDistanceDatum>? = null
    var weeklyDistanceAdapter: WeeklyDistanceAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weekly_distance)
        supportActionBar?.hide()
        userPreferences = UserPreference(applicationContext)
        weekly_recyclerView = findViewById(R.id.weekly_recyclerView)
        filterImageView = findViewById(R.id.filterImageView)
        back_image_button = findViewById(R.id.back_image_button)
        headerTextView = findViewById(R.id.headerTextView)
        avi_progresses = findViewById(R.id.avi_progress)
        searchView = findViewById(R.id.searchView)

        headerTextView?.text = getString(R.string.weekly_distance)

        // Registers this activity so that onQueryTextChange receives every edit of the search
        // text.
        searchView!!.setOnQueryTextListener(this)

        weekly_recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The request is asynchronous, so the later lines run before any data arrives; the list
        // and progress indicator are updated only from the callback.
        getWeeklyDistanceData()
        filterImageView?.visibility = View.GONE
        back_image_button?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

    }

    private fun getWeeklyDistanceData() {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val date = LocalDate.now()
        // Subtracting six days gives a seven-day range that includes today; on day 10 of a month
        // the range runs from day 4 to day 10, and minusDays handles crossing into the previous
        // month.
        val last7 = date.minusDays(6)
        val toDate = formatter.format(date)
        val fromDate = formatter.format(last7)

        // Get TodayDistance data
        val apiService = ApiClient.getClient2(userPreferences?.getData("DomainName")).create(ApiInterface::class.java)
        // Both dates use the yyyy-MM-dd pattern, with fromDate never after toDate; the domain and
        // credentials come from the stored preferences.
        val call = apiService.getDistance("display_app_vehicle_distance", fromDate, toDate, userPreferences?.getData("UserId"), userPreferences?.getData("UserName"), userPreferences?.getData("HashKey"))
        call.enqueue(object : Callback<TodayDistanceData> {
            override fun onResponse(call: Call<TodayDistanceData>, response: Response<TodayDistanceData>) {
                // A response without a body, such as an HTTP error, is sent to onFailure as an
                // HttpException, so the progress indicator is hidden in either case.
                if (response.body() == null) return onFailure(call, HttpException(response))
                avi_progresses?.visibility = View.GONE
                // Only a result of 0 counts as success; any other value shows the message the
                // server returned.
                if (response.body()!!.result == 0) {
                    // Each successful response builds a fresh list and a new adapter, replacing
                    // whatever the list showed before.
                    weeklyDistanceList = ArrayList()
                    weeklyDistanceList?.addAll(response.body()!!.data)
                    weeklyDistanceAdapter = WeeklyDistanceAdapter(this@WeeklyDistanceActivity, weeklyDistanceList!!)
                    weekly_recyclerView?.adapter = weeklyDistanceAdapter
                } else {
                    CustomToast.showToastMessage(this@WeeklyDistanceActivity, response.body()!!.message)
                }
            }

            override fun onFailure(call: Call<TodayDistanceData>, t: Throwable) {
                avi_progresses?.visibility = View.GONE
            }
        })
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Submitting does nothing extra, because filtering already happens on every text change.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        if (newText != null) {
            weeklyDistanceAdapter?.filter(newText)
        }
        // Returning false leaves the SearchView's default handling in place.
        return false
    }
}
