/*
 * Shows a list of notifications stored as one JSON string in Prefs under "NotificationArrayList"
 * and converted with Gson. Each onResume reloads that list into the shared companion field and
 * binds a new adapter to it. The click listener set up in onCreate reads the same field, so a tap
 * uses the list from the latest resume. A tapped row opens MainActivity, passing the row's fields
 * as extras. saveSharedPreferencesLogList writes a list back in the same JSON form.
 */
package com.telmelio.luminousnewheights.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.adapters.NotificationAdapter
import com.telmelio.luminousnewheights.model.NotificationModel
import com.telmelio.luminousnewheights.utilities.BrandonMedTextView
import com.telmelio.luminousnewheights.utilities.Prefs
import com.google.gson.Gson

class NotificationActivity : AppCompatActivity() {
    private var notificationAdapter: NotificationAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.mipmap.ic_back_white))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val toolbarTitle = findViewById<View>(R.id.toolbar_title) as BrandonMedTextView
        toolbarTitle.text = resources.getString(R.string.notification)
        // Position i indexes notificationlist directly, which holds because the adapter is built
        // from that same list in onResume.
        findViewById<ListView>(R.id.notiLV).setOnItemClickListener { parent, view, i, l ->
            val intent = Intent(this@NotificationActivity, MainActivity::class.java)
            intent.putExtra("ACTION_CODE", notificationlist[i].action_code)
            intent.putExtra("MSG_WITH", notificationlist[i].msg_with)
            intent.putExtra("POST_ID", notificationlist[i].post_id)
            intent.putExtra("s_id", notificationlist[i].s_id)
            intent.putExtra("eve_id", notificationlist[i].eve_id)
            intent.putExtra("MEETING_RESPONSE", notificationlist[i].meeting_response)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up entries saved while this screen was in the
        // background.
        notificationlist = loadSharedPreferencesLogList()
        if (notificationlist.size > 0) {
            findViewById<View>(R.id.notiLV).visibility = View.VISIBLE
            notificationAdapter = NotificationAdapter(this, notificationlist)
            findViewById<ListView>(R.id.notiLV).adapter = notificationAdapter
        } else {
            // With an empty list the ListView is only hidden; nothing else is shown here.
            findViewById<View>(R.id.notiLV).visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so items other than home count as handled without doing
        // anything.
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    companion object Factory {
        /**
         * Shared by all instances, and filled only by loadSharedPreferencesLogList through
         * onResume.
         */
        var notificationlist: ArrayList<NotificationModel> = ArrayList()

        fun loadSharedPreferencesLogList(): ArrayList<NotificationModel> {
            var savedNotificationList: ArrayList<NotificationModel> = ArrayList()
            val gson = Gson()
            val json = Prefs.getString("NotificationArrayList", "")
            // A missing key yields the "" default, which returns an empty list without parsing.
            if (!json.isEmpty()) {
                savedNotificationList = gson.fromJson<ArrayList<NotificationModel>>(json, NotificationListTypeToken().type)
            }
            return savedNotificationList
        }

        fun saveSharedPreferencesLogList(callLog: List<NotificationModel>) {
            val gson = Gson()
            val json = gson.toJson(callLog)
            Prefs.putString("NotificationArrayList", json)
        }
    }
}
