package app.cache;

import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-code storage that the quote formatters keep between messages (depth books, transaction
 * queues, running values), keyed by field inside each code's struct. It is cleared when the
 * trading day or the login changes.
 */
public class QuoteMapCache {
    private static final Map<String, QuoteStruct> storageMap = new HashMap<String, QuoteStruct>();

    /**
     * Returns the code's storage, creating an empty one on first use.
     */
    public static synchronized QuoteStruct getIQStorage(String code) {
        QuoteStruct storage = storageMap.get(code);
        if (storage == null) {
            storage = new QuoteStruct(code);
            storageMap.put(code, storage);
        }
        return storage;
    }

    public static synchronized void resetMap() {
        storageMap.clear();
    }
}
