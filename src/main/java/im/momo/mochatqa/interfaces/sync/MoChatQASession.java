/*
 * Adds a chainable otoken getter and setter to the base session contract.
 */
package im.momo.mochatqa.interfaces.sync;

import im.momo.mochat.interfaces.sync.MoChatSession;

public interface MoChatQASession extends MoChatSession {

    public String getOToken();

    public MoChatQASession setOToken(String token);

}
