package net.fenvaro.android.xmlparser.gift;

import androidx.appcompat.app.AppCompatActivity;

/** The gift / game promotion screen (the start area's); the camera's gift button opens it. */
public class GiftWithGameActivity extends AppCompatActivity {
}
