/*
 * Shows a small prompt that forwards to LoginActivity, passing along the VIA extra and, when
 * present, the MSG_WITH extra it was started with. The close icon only finishes it.
 */
package com.telmelio.luminousnewheights.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.constant.Constant

import kotlinx.android.synthetic.main.activity_login_dialog.*

class LoginDialogActivity : Activity() {

    private var value: String? = null
    private var Chat_with: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_dialog)

        if (intent.hasExtra(Constant.VIA)) {
            value = intent.getStringExtra(Constant.VIA)
        }

        if (intent.hasExtra("MSG_WITH")) {
            Chat_with = intent.getStringExtra("MSG_WITH")
        }


        loginnowTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@LoginDialogActivity, LoginActivity::class.java)
                // VIA is put even when the starting intent lacked it, in which case a null string
                // extra is stored.
                intent.putExtra(Constant.VIA,value)

                // MSG_WITH is copied only when this activity received one.
                if (Chat_with != null) {
                    intent.putExtra("MSG_WITH",Chat_with)
                }

                startActivity(intent)
                // This prompt finishes as LoginActivity opens, so Back from the login screen does
                // not return to it.
                finish()

            }
        })


        crossIV.setOnClickListener {
            finish()
        }
    }
}
