package app.action

/**
 * The action types the server sends, by the name it uses for each.
 */
enum class ActionType(val value: String) {
    ALERT("ALERT"),
    DELETE_FILE("DELETE_FILE"),
    DEPLOY_APP("DEPLOY_APP"),
    DEPLOY_PLAYSTORE_APP("DEPLOY_PLAYSTORE_APP"),
    DEPLOY_PROWISE_APP("DEPLOY_PROWISE_APP"),
    DEVICE_NAME("DEVICE_NAME"),
    DOWNLOAD_FILE("DOWNLOAD_FILE"),
    ENROLL("ENROLL"),
    LOCATE_DEVICE("LOCATE_DEVICE"),
    LOCK("LOCK"),
    MIGRATE("MIGRATE"),
    PING("PING"),
    POLICY_CHANGED("POLICY_CHANGED"),
    REBOOT("REBOOT"),
    REFRESH_DEVICE_INFO("REFRESH_DEVICE_INFO"),
    REMOVE_APP("REMOVE_APP"),
    REMOVE_SHORTCUT("REMOVE_SHORTCUT"),
    RESET_PASSCODE("RESET_PASSCODE"),
    SEND_MESSAGE("SEND_MESSAGE"),
    ADD_SHORTCUT("ADD_SHORTCUT"),
    UPDATE_PROWISE_OS("UPDATE_PROWISE_OS"),
    UPLOAD_LOGS("UPLOAD_LOGS"),
    WIPE("WIPE"),
    WITHDRAW("WITHDRAW");

    fun typeName(): String = value

    companion object {
        /** The type the server names so, or null for a name this client does not know. */
        @JvmStatic
        fun fromName(name: String?): ActionType? = values().firstOrNull { it.value == name }
    }
}
