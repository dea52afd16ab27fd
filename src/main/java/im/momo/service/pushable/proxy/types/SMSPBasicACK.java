/*
 * Plain acknowledgement that carries one result code, which stays 200 until a setter changes it.
 */
package im.momo.service.pushable.proxy.types;

/**
 * 基本应答
 * 
 */
public class SMSPBasicACK implements SMSPType {

	/**
	 * 应答码，默认 200
	 */
	private int result = 200;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
