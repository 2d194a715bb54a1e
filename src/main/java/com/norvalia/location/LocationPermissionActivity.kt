package com.norvalia.location

import androidx.appcompat.app.AppCompatActivity

/** Common base of the app's screens; the location permission flow itself lives in BaseActivity. */
open class LocationPermissionActivity : AppCompatActivity()
