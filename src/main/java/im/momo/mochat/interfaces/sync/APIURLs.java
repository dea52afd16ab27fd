/*
 * Relative request paths, each beginning with a slash, that MoChatBaseImpl appends to the
 * configured base URL.
 */
package im.momo.mochat.interfaces.sync;

/**
 * API请求URL地址
 */
class APIURLs {

    /** 登录 */
    static final String URL_ACCOUNT_LOGIN = "/account/login";
    /** 账户信息 */
    static final String URL_ACCOUNT_INFO = "/account/self";

    /**
     * 用户信息url
     */
    static final String URL_USER_INFO = "/user/self";
    static final String URL_USER_SIGN = "/user/sign";

    /**
     * User消息url
     */
    static final String URL_USER_MESSAGE = "/user/message";
}
