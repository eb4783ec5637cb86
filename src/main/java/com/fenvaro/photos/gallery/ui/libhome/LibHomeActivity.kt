package com.fenvaro.photos.gallery.ui.libhome

import androidx.appcompat.app.AppCompatActivity

/**
 * Placeholder in the start branch so the home screen's Intents compile; the gallery area's first-commit activity
 * (pending/) replaces it at merge.
 */
class LibHomeActivity : AppCompatActivity()
