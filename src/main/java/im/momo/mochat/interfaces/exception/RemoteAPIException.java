/*
 * Exception for remote API failures, built from whichever source is at hand: a wrapped exception,
 * a plain message, an HTTP response, or a status code with a response body. Each constructor fills
 * only its own fields and leaves the rest at their defaults, with a status code of -1 and an empty
 * message. getMessage then chooses the first source that is present, in a fixed order of priority.
 */
package im.momo.mochat.interfaces.exception;

import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAPIException extends Exception {

    private static final long serialVersionUID = 6665418755529717303L;

    private static final String UNKNOWN_EXCEPTION = "Unknow Exception.";

    private int statusCode = -1;
    private int errorCode = -1;
    private String errorMessage = "";
    private HttpResponse response = null;
    private JSONObject jsonError = null;
    private Exception original = null;

    public RemoteAPIException(final Exception original) {
        this.original = original;
    }

    /**
     * Create a Remote exception
     *
     * @param errorMessage the error message
     */
    public RemoteAPIException(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public RemoteAPIException(final int statusCode, final HttpResponse response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    /**
     * Bodies that parse as JSON are kept as an object; for example, (500, "{\"error\":\"bad\"}")
     * later gives the message "bad". Plain text such as (502, "Bad Gateway") becomes the message
     * itself.
     */
    public RemoteAPIException(final int statusCode, final String str) {
        try {
            final JSONObject json = new JSONObject(str);
            onJSONError(statusCode, json);
        } catch (final JSONException ignore) {
            // if it's not json object, then regard it as an error message
            this.statusCode = statusCode;
            this.errorMessage = str;
        }
    }

    void onJSONError(final int statusCode, final JSONObject json) {
        this.statusCode = statusCode;
        this.jsonError = json;
    }

    @Override
    public String getMessage() {
        String ret = "";

        // Priority order: a non-empty explicit message, then the wrapped exception, then the JSON
        // body, then the fixed fallback text.
        if (!TextUtils.isEmpty(errorMessage)) {
            ret = errorMessage;

        } else if (original != null) {
            // Uses toString when the wrapped exception has no message, so its class name still
            // shows.
            ret = TextUtils.isEmpty(original.getMessage()) ? original.toString() : original.getMessage();

        } else if (jsonError != null) {
            // Returns the "error" field directly. If reading it throws, it falls through to the
            // full JSON text.
            if (jsonError.has("error")) {
                try {
                    return jsonError.getString("error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ret = jsonError.toString();

        } else {
            ret = UNKNOWN_EXCEPTION;
        }

        return ret;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
