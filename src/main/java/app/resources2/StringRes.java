/*
 * Static aliases for string resource ids from R. The fields are not final, so each holds the value
 * copied when the class initializes.
 */
package app.resources2;

public abstract class StringRes {
    public static int aaRejectPathProcessingNotificationMessage = R.string.aa_reject_path_processing_notification_message;
    public static int aaUploadFailedText = R.string.aa_upload_failed_text;
    public static int aaUploadingFileText = R.string.aa_uploading_file_text;
    public static int notificationDecline = R.string.notification_decline;
    public static int notificationInstall = R.string.notification_install;
}
