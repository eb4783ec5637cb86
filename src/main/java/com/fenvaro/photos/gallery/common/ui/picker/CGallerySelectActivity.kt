package com.fenvaro.photos.gallery.common.ui.picker

import androidx.appcompat.app.AppCompatActivity

/**
 * Placeholder in the start branch so the home screen's Intents compile; the gallery area's first-commit picker
 * (pending/) replaces it at merge.
 */
class CGallerySelectActivity : AppCompatActivity()
