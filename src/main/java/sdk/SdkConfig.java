package sdk;

import android.content.Context;

/** The camera SDK's settings (its context, and where downloaded sticker data live). */
public class SdkConfig {
    public final Context context;

    private SdkConfig(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public SdkConfig build() {
            return new SdkConfig(context);
        }
    }
}
