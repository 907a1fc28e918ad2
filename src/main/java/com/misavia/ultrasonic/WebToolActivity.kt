/*
 * Shows one of the robot's calibration tools, a web page served by the robot, with reload and a
 * progress bar while a page loads. MainActivity passes the page in "extra_url" and its name in
 * "extra_title".
 */
package com.misavia.ultrasonic

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.misavia.ultrasonic.databinding.ActivityWebtoolBinding

class WebToolActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWebtoolBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebtoolBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.title.text = intent.getStringExtra("extra_title").orEmpty()
        binding.backButton.setOnClickListener { finish() }
        binding.reloadButton.setOnClickListener { binding.webView.reload() }

        // The calibration tools are web pages that need JavaScript.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                binding.progress.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                binding.progress.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (!request.isForMainFrame) return
                binding.progress.visibility = View.GONE
                Toast.makeText(this@WebToolActivity, R.string.tool_unreachable, Toast.LENGTH_SHORT).show()
            }
        }
        binding.webView.loadUrl(intent.getStringExtra("extra_url").orEmpty())
    }
}
