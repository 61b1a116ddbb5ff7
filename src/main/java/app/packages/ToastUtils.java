package app.packages;

/**
 * Shows a string resource as a toast.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(int resId) {
        ToastHelper.show(resId);
    }

    /**
     * Shows the message, after its title.
     */
    public static void showMessage(int titleRes, String message) {
        ToastHelper.showErrorMessage(com.misalia.relution.Relution.getInstance().getString(titleRes) + ": " + message);
    }
}
