package com.fenvaro.lib.photos.editor;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder in the start branch so the collage launch compiles; the editor area's first-commit activity
 * (pending/) replaces it at merge.
 */
public class PhotoEditorActivity extends AppCompatActivity {
}
