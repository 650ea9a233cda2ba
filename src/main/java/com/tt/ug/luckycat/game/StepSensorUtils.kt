package com.tt.ug.luckycat.game

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build

object StepSensorUtils {
    private val context: Context
        get() = LuckyCatApi.getInstance().context

    /** The device has a step counter. */
    fun isSupported(): Boolean {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        return manager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null
    }

    /** Steps may be read: below API 29 always, from 29 with ACTIVITY_RECOGNITION granted. */
    fun isEnabled() = Build.VERSION.SDK_INT < 29 ||
        context.checkSelfPermission("android.permission.ACTIVITY_RECOGNITION") == PackageManager.PERMISSION_GRANTED
}
