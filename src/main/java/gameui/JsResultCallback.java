package gameui;

import android.webkit.ValueCallback;

/** Ignores the value of an evaluated script. */
public final class JsResultCallback implements ValueCallback<String> {
    public static final JsResultCallback INSTANCE = new JsResultCallback();

    @Override
    public void onReceiveValue(String value) {
    }
}
