package com.lorrivan.fish

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host's part of starting the app: launches MainActivity and prints what its main screen shows. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        println(pageOf(startMain(), R.id.webIndex))
    }
}
