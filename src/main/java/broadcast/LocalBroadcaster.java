package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * In-process receiver registry. A null receiver is ignored.
 */
public class LocalBroadcaster {

    private static LocalBroadcaster instance;
    private final Map<BroadcastReceiver, IntentFilter> receivers = new HashMap<>();

    public static synchronized LocalBroadcaster getInstance(Context context) {
        if (instance == null)
            instance = new LocalBroadcaster();
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver != null)
            receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }
}
