/*
 * An Authorization that also carries an otoken string, with a setter that chains.
 */
package im.momo.mochatqa.interfaces.types;

import im.momo.mochat.interfaces.types.mochat.Authorization;

public class AuthorizationQA extends Authorization {

    String otoken;

    public String getOToken() {
        return otoken;
    }

    public AuthorizationQA setOToken(String otoken) {
        this.otoken = otoken;
        return this;
    }
}
