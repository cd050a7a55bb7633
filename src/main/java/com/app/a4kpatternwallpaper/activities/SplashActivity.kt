/*
 * Splash screen that goes full screen and lays out its view. When online, it hands
 * MyApplication.showAdIfAvailable a completion listener. Once that listener fires, or right away
 * when offline, it waits 2000 ms, starts HomeActivity and finishes itself so Back doesn't return
 * here.
 */
package com.app.a4kpatternwallpaper.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.databinding.DataBindingUtil
import com.app.a4kpatternwallpaper.MyApplication
import com.app.a4kpatternwallpaper.R
import com.app.a4kpatternwallpaper.base.BaseActivity
import com.app.a4kpatternwallpaper.databinding.ActivitySplashBinding

class SplashActivity : BaseActivity() {
    var binding: ActivitySplashBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        makeFullScreen()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        super.onCreate(savedInstanceState)
        if (checkInternet()) {
            openAd()
        } else {
            handlerForStartActivity()
        }
    }

    private fun handlerForStartActivity() {
        // The no-argument Handler posts to the current thread's looper, here the main thread; the
        // 2000 ms wait applies on both the online and the offline path.
        Handler().postDelayed({
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }, 2000)
    }

    private fun openAd() {
        (application as MyApplication)
            .showAdIfAvailable(this,
                object : MyApplication.OnShowAdCompleteListener {
                    override fun onShowAdComplete() {
                        handlerForStartActivity()
                    }
                })
    }

    private fun startMainActivity() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
