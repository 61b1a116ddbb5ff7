package app.base;

import supportinjection.InjectingActivity;

/**
 * Base of the app's screens: injected from the object graph before {@code onCreate}, themed by the
 * theme the manifest gives the application.
 */
public abstract class ThemedActivity extends InjectingActivity {
}
