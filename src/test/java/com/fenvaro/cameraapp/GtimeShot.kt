package com.fenvaro.cameraapp

object GtimeShot {
    fun save(activity: android.app.Activity, name: String) = AppTour.save(activity, name)
}
