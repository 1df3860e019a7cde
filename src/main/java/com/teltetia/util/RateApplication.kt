package com.teltetia.util

/** Where the time of the last rating is kept. */
class RateApplication {
    companion object {
        val accesString = "rate_application"
        val rated = "rated_time"
    }
}
