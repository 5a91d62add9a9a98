/*
 * Shows the outcome of an authorization: the message text plus a success or failure title and
 * icon, chosen by comparing the code from the intent with Code.CODE_OK. newIntent stores the code
 * and message under the same "code" and "msg" keys that onCreate reads. Back presses are
 * swallowed, so button4 is the only way to close the screen.
 */
package com.landatix.baicai.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.landatix.baicai.R
import com.landatix.baicai.bean.Code

class AuthResultActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_result)
        // A missing code extra reads as 0, which shows success only if 0 equals Code.CODE_OK's
        // value.
        val code = intent.getIntExtra("code", 0)
        val msg = intent.getStringExtra("msg")
        val textView9: TextView = findViewById(R.id.textView9)
        textView9.text = msg
        if (code == Code.CODE_OK.value) {
            val textView8: TextView = findViewById(R.id.textView8)
            textView8.text = "授权成功"
            val imageView5: ImageView = findViewById(R.id.imageView5)
            imageView5.setImageResource(R.mipmap.succeeded)
        } else {
            val textView8: TextView = findViewById(R.id.textView8)
            textView8.text = "授权失败"
            val imageView5: ImageView = findViewById(R.id.imageView5)
            imageView5.setImageResource(R.mipmap.failed)
        }
        val button4: Button = findViewById(R.id.button4)
        button4.setOnClickListener {
            finish()
        }
    }

    /**
     * Overridden without calling super, so the system back key never finishes this activity.
     */
    override fun onBackPressed() {
        // do nothing
    }

    companion object {
        fun newIntent(cxt: Context, code: Int, msg: String): Intent {
            val intent = Intent(cxt, AuthResultActivity::class.java)
            intent.putExtra("code", code)
            intent.putExtra("msg", msg)
            return intent
        }
    }
}
