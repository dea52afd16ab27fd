/*
 * Holds one data frame: a command, a JSON header and a body. The header and the body each have
 * their own length field. The lengths are not derived from the arrays, so whoever fills a frame
 * sets both, as createMessageFrame does.
 */
package im.momo.service.pushable.proxy.types;

/**
 * 数据帧: cmd, 报头长度, 报头 (JSON), 消息体长度, 消息体
 * 
 */
public class SMSPFrame implements SMSPType {

	private short cmd;
	private short headerLength = 0;
	private byte[] header;
	private int bodyLength = 0;
	private byte[] body;

	public short getCmd() {
		return cmd;
	}

	public void setCmd(short cmd) {
		this.cmd = cmd;
	}

	public short getHeaderLength() {
		return headerLength;
	}

	public void setHeaderLength(short headerLength) {
		this.headerLength = headerLength;
	}

	public byte[] getHeader() {
		return header;
	}

	public void setHeader(byte[] header) {
		this.header = header;
	}

	public int getBodyLength() {
		return bodyLength;
	}

	public void setBodyLength(int bodyLength) {
		this.bodyLength = bodyLength;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}
}
