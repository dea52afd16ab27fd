/*
 * Holds the relative endpoint paths; MoChatQABaseImpl puts the configured API base URL in front of
 * each one.
 */
package im.momo.mochatqa.interfaces.sync;

class APIURLs {

    static final String URL_ACCOUNT_LOGIN = "/account/login";
    static final String URL_USER_SIGN     = "/user/sign";
    static final String URL_USER_INFO     = "/communicator/self";

}
