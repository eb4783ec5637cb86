package net.fenvaro.android.xmlparser.livedatabus;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/** Named LiveData channels shared across the app (e.g. "fenvaro_game_visible"). */
public class LiveDataBus {
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static class SingletonHolder {
        public static final LiveDataBus INSTANCE = new LiveDataBus();
    }

    /** The channel of a key; its observers take the type its posters send. */
    @SuppressWarnings("rawtypes")
    public synchronized MutableLiveData with(String key) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        return channel;
    }
}
