/*
 * Shows a searchable list of alerts that it fetches from the server once, when the screen is
 * created. onCreate binds the views and wires the search box to this activity, then starts
 * getAlertCriticalData. That method's Retrofit callback either builds a CriticalAlertAdapter over
 * the returned data or shows the no-data text. After that, each change in the search box goes to
 * the adapter's filter. The progress indicator is shown before the request and hidden on every
 * outcome.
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
import app.georadius.geotrack.adapter.CriticalAlertAdapter
import app.georadius.geotrack.api.ApiClient
import app.georadius.geotrack.api.ApiInterface
import app.georadius.geotrack.common.CustomToast
import app.georadius.geotrack.common.UserPreference
import app.georadius.geotrack.dao_class.CriticalData
import app.georadius.geotrack.dao_class.CriticalDataDatum

import com.wang.avi.AVLoadingIndicatorView

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CriticalAlertsActivity : AppCompatActivity() , SearchView.OnQueryTextListener{

    var userPreferences: UserPreference? = null
    var back_image_button: ImageView? = null
    var headerTextView: TextView? = null
    var noDataText: TextView? = null
    var filterImageView: ImageView? = null
    var avi_progresses: AVLoadingIndicatorView? = null

    var critical_recyclerView: RecyclerView? = null
    /**
     * Holds a new list filled from the response on each successful load, and this list is what the
     * adapter receives.
     */
    var criticlAlertList:ArrayList<CriticalDataDatum>? = null
    var criticalAdapter: CriticalAlertAdapter? = null
    var searchView: SearchView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.supportActionBar?.hide()
        this.setContentView(R.layout.activity_critical)
        userPreferences = UserPreference(applicationContext)

        critical_recyclerView = findViewById(R.id.critical_recyclerView)
        filterImageView = findViewById(R.id.filterImageView)
        back_image_button = findViewById(R.id.back_image_button)
        headerTextView = findViewById(R.id.headerTextView)
        noDataText = findViewById(R.id.noDataText)
        avi_progresses = findViewById(R.id.avi_progress)
        searchView = findViewById(R.id.searchView)
        headerTextView?.text = getString(R.string.alert_type)
        // The !! requires the layout to contain searchView. Registering before any data exists
        // does no harm, because onQueryTextChange skips a null adapter.
        searchView!!.setOnQueryTextListener(this)
        critical_recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The request is asynchronous, so the lines below run before any response arrives.
        getAlertCriticalData()

        filterImageView?.visibility = View.GONE
        back_image_button?.setOnClickListener({
            onBackPressed()
        })
    }

    private fun getAlertCriticalData(){
        avi_progresses?.visibility = View.VISIBLE
        // The base address comes from the stored DomainName. Each request sends the stored UserId,
        // UserName and HashKey along with the fixed action string and a final "1".
        val apiInterface = ApiClient.getClient2(userPreferences?.getData("DomainName")).create(ApiInterface::class.java)
        val call = apiInterface.getCriticalAlert("display_appalert", userPreferences?.getData("UserId"), userPreferences?.getData("UserName"), userPreferences?.getData("HashKey"), "1")
        call.enqueue(object : Callback<CriticalData> {
            override fun onResponse(call: Call<CriticalData>, response: Response<CriticalData>) {
                // A response that has no body is passed to onFailure with an HttpException, so it
                // gets the same no-data display. onFailure returns Unit, which lets its call serve
                // as the return value here.
                if (response.body() == null) return onFailure(call, HttpException(response))
                avi_progresses?.visibility = View.GONE
                // Only a result of 0 fills the list. Any other value shows the no-data text and
                // toasts the server's message.
                if (response.body()!!.result == 0) {
                    noDataText?.visibility = View.GONE
                    criticlAlertList = ArrayList()
                    criticlAlertList?.addAll(response.body()!!.data)
                    criticalAdapter = CriticalAlertAdapter(this@CriticalAlertsActivity, criticlAlertList!!)
                    critical_recyclerView?.adapter = criticalAdapter
                } else {
                    noDataText?.visibility = View.VISIBLE
                    CustomToast.showToastMessage(this@CriticalAlertsActivity, response.body()!!.message)
                }
            }

            // Reached on network errors and on responses without a body. The Throwable is not
            // shown to the user.
            override fun onFailure(call: Call<CriticalData>, t: Throwable) {
                noDataText?.visibility = View.VISIBLE
                avi_progresses?.visibility = View.GONE
            }
        })
    }
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    /**
     * Returning false keeps the SearchView's default handling. A null text, or an adapter not yet
     * created, makes this call do nothing.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        if (newText != null) {
            criticalAdapter?.filter(newText)
        }
        return false
    }

}
