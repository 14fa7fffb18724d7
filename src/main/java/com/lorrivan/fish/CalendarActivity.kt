package com.lorrivan.fish

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Lists the twelve months, each with a link to its holidays ("month://M", MonthActivity) and to its
 * name days ("imininy://M", ImininyActivity).
 */
class CalendarActivity : AppCompatActivity() {

    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)

        mAdView = findViewById(R.id.adView)
        mAdView.loadAd(AdRequest.Builder().build())

        // Index 0 is blank so that mNames[m] lines up with months 1 to 12, e.g. m = 3 gives Март.
        val mNames = arrayOf("", "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь",
                "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь")
        var currentHTML = "<div class=\"hdr\" style=\"margin-top:0;\"><div>Календарь</div></div>"
        for (m in 1..12) {
            currentHTML += "<div class=\"imininy\"><div class=\"imininy-time\">" + mNames[m] + "</div>" +
                    "<a href=\"month://" + m + "\">Праздники</a><a href=\"imininy://" + m + "\">Именины</a></div>"
        }

        showHtmlPage(currentHTML) { uri ->
            val target = when (uri.scheme) {
                "month" -> MonthActivity::class.java
                "imininy" -> ImininyActivity::class.java
                else -> null
            }
            if (target != null) {
                val intent = Intent(this, target)
                // The host carries the month number; toIntOrNull gives null for a host that is not
                // a number.
                intent.putExtra("month", uri.host.toString().toIntOrNull())
                startActivity(intent)
            }
            // Returning true stops the WebView from loading month and imininy links itself.
            target != null
        }
    }
}
