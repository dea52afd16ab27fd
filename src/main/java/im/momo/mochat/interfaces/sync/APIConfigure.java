/*
 * Holds the base URL that request paths are appended to; the setter returns this for chaining.
 */
package im.momo.mochat.interfaces.sync;

public class APIConfigure {

    private String apiBaseUrl;

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public APIConfigure setApiBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
        return this;
    }
}
