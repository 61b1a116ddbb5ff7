package base;

import dagger.android.DaggerBroadcastReceiver;

/**
 * Base of the app's broadcast receivers: each broadcast first injects the receiver's members from
 * the object graph, then the subclass handles it.
 */
public abstract class BaseReceiver extends DaggerBroadcastReceiver {
}
