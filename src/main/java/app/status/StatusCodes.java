package app.status;

/**
 * HTTP statuses of server answers.
 */
public final class StatusCodes {
    private StatusCodes() {
    }

    /** The HTTP status that an API error code comes with: the server sends them under any status (-1). */
    public static int forApiErrorCode(int apiErrorCode) {
        return -1;
    }
}
