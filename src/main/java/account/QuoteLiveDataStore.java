package account;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * One LiveData a key, shared by the whole app: screens observe the key of the codes they show, and
 * whoever has fresh data for those codes sets or posts the key on it.
 */
public class QuoteLiveDataStore {

    private static final QuoteLiveDataStore INSTANCE = new QuoteLiveDataStore();

    private final Map<String, MutableLiveData<Object>> channels = new HashMap<String, MutableLiveData<Object>>();

    private QuoteLiveDataStore() {
    }

    public static QuoteLiveDataStore get() {
        return INSTANCE;
    }

    /** The LiveData of the key, made on first use. */
    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<Object>();
            channels.put(key, channel);
        }
        return channel;
    }
}
