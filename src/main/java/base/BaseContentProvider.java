package base;

import dagger.android.DaggerContentProvider;

/**
 * Base of the app's content providers: the provider's members are injected from the object graph
 * when it is created.
 */
public abstract class BaseContentProvider extends DaggerContentProvider {
}
