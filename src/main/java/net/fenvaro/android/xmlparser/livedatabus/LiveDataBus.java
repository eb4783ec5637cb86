package net.fenvaro.android.xmlparser.livedatabus;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/** Named LiveData channels shared across the app (e.g. "fenvaro_game_visible"). */
public class LiveDataBus {
    private final Map<String, BusLiveData> channels = new HashMap<>();

    /** A channel; a sticky observer also gets the value posted before it came. */
    @SuppressWarnings("rawtypes")
    public static class BusLiveData extends MutableLiveData {
        @SuppressWarnings("unchecked")
        public void observeStickyForever(Observer observer) {
            observeForever(observer);
        }
    }

    public static class SingletonHolder {
        public static final LiveDataBus INSTANCE = new LiveDataBus();
    }

    /** The channel of a key; its observers take the type its posters send. */
    public synchronized BusLiveData with(String key) {
        BusLiveData channel = channels.get(key);
        if (channel == null) {
            channel = new BusLiveData();
            channels.put(key, channel);
        }
        return channel;
    }
}
