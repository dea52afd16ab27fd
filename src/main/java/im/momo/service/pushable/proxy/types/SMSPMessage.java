/*
 * Pairs a command code with its frame, the two parts other code needs together to handle one
 * protocol message.
 */
package im.momo.service.pushable.proxy.types;

/**
 * SMSP消息抽象
 * 
 */
public class SMSPMessage implements SMSPType {

	/**
	 * Both fields stay null until set, and no setter checks the value.
	 */
	private SMSPCmdType cmdType;
	private SMSPFrame frame;

	public SMSPFrame getFrame() {
		return frame;
	}

	public void setFrame(SMSPFrame frame) {
		this.frame = frame;
	}

	public SMSPCmdType getCmdType() {
		return cmdType;
	}

	public void setCmdType(SMSPCmdType cmdType) {
		this.cmdType = cmdType;
	}
}
