/*
 * Implements the account calls on top of MoChatQABaseImpl: login with pin and password, sign with
 * a signed app body, and fetching the current user. Each successful call writes its result into
 * the shared session: the two tokens after login or sign, and the user after getUserInfo.
 * getUserInfo sends the X-AUTH header only after login or sign has stored an otoken. JSON errors
 * are rethrown as RemoteAPIException.
 */
package im.momo.mochatqa.interfaces.sync;

import im.momo.mochat.interfaces.exception.RemoteAPIException;
import im.momo.mochat.interfaces.parsers.json.mochat.UserParser;
import im.momo.mochat.interfaces.sync.APIConfigure;
import im.momo.mochat.interfaces.types.mochat.User;
import im.momo.mochatqa.interfaces.parsers.json.AuthorizationQAParser;
import im.momo.mochatqa.interfaces.parsers.json.params.User4SignParser;
import im.momo.mochatqa.interfaces.types.AuthorizationQA;
import im.momo.mochatqa.interfaces.types.params.User4Sign;

import org.json.JSONException;
import org.json.JSONObject;

public class MoChatQAImpl extends MoChatQABaseImpl implements MoChatQA {

    public MoChatQAImpl(APIConfigure apiConfigure) {
        super(apiConfigure);
    }

    @Override public AuthorizationQA sign(User4Sign user) throws RemoteAPIException {
        try {
            // The body carries a new nonce and signature on each call, built by User4SignParser.
            AuthorizationQA authorization = new AuthorizationQAParser().parse(
                    post(APIURLs.URL_USER_SIGN, new User4SignParser().toJSONObject(user)));
            // Tokens reach the session only after the reply passed meta and parsed, so a failed
            // call leaves the earlier tokens in place.
            session.setOToken(authorization.getOToken()).setToken(authorization.getToken());
            return authorization;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RemoteAPIException(e);
        }
    }

    @Override public User getUserInfo() throws RemoteAPIException {
        try {
            User user = new UserParser().parse(get(APIURLs.URL_USER_INFO));
            // Stores the parsed user so the session's login user matches the latest reply.
            this.session.setLoginUser(user);
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RemoteAPIException(e);
        }
    }

    @Override public AuthorizationQA login(String pin, String pwd, String deviceID)
            throws RemoteAPIException {
        try {
            AuthorizationQA authorization = new AuthorizationQAParser().parse(post(APIURLs.URL_ACCOUNT_LOGIN,
                    new JSONObject().put("pin", pin).put("pwd", pwd).put("device_id", deviceID)));
            // Stores the tokens the same way sign does, so both entry points leave the session in
            // the same state.
            session.setOToken(authorization.getOToken()).setToken(authorization.getToken());
            return authorization;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RemoteAPIException(e);
        }
    }
}
