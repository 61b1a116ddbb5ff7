/*
 * Sets the AlertPresenter that BaseActivity.openStartupIntent asks for a pending intent on each
 * resume.
 */
package app.kiosk2;

import app.alert.AlertPresenter;

import dagger.MembersInjector;

public abstract class BaseActivityInjector implements MembersInjector {

    public static void setIntentProvider(BaseActivity instance, AlertPresenter intentProvider) {
        instance.intentProvider = intentProvider;
    }
}
