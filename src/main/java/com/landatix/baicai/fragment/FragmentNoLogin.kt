/*
 * Shows the not-logged-in screen, where tapping its text or its image opens the login screen.
 * oldInstance() hands out one shared instance.
 */
package com.landatix.baicai.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.landatix.baicai.R
import com.landatix.baicai.ui.LoginActivity

class FragmentNoLogin : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_fragment_no_login, container, false)
        // Both handlers use context!! at tap time, so the fragment must still be attached then.
        view.findViewById<View>(R.id.textView32)?.setOnClickListener { startActivity(LoginActivity.newIntent(context!!)) }
        view.findViewById<View>(R.id.imageView10)?.setOnClickListener { startActivity(LoginActivity.newIntent(context!!)) }
        return view
    }
    companion object {
        private var sHome: FragmentNoLogin? = null

        /**
         * Builds the instance on the first call and returns that same object afterwards; the
         * second null check inside the lock stops two racing threads from creating two.
         */
        fun oldInstance(): FragmentNoLogin {
            if (sHome == null) {
                synchronized(FragmentChildHome::class.java) {
                    if (sHome == null) {
                        sHome = FragmentNoLogin()
                    }
                }
            }
            return sHome!!
        }
    }
}
