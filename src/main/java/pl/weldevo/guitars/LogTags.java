package pl.weldevo.guitars;

/**
 * Log tags of the app.
 */
class LogTags {
    static final String TAG = "Guitar";
}
