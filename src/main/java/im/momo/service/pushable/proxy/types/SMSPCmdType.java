/*
 * Fixed set of protocol command codes, each holding a 16-bit number; requests and their
 * acknowledgements differ by one, as 0x0401 and 0x0402.
 */
package im.momo.service.pushable.proxy.types;

/**
 * 命令类型枚举
 * 
 */
public enum SMSPCmdType {
	SMSP_UNKNOWN(0x0000), //UNKNOWN
	SMSP_SYS_CON_INIT(0x0001),
	SMSP_SYS_CON_INIT_ACK(0x0002), 
	SMSP_SYS_CON_HEARTBEAT(0x0011), //心跳
	SMSP_SYS_CON_SETTING(0x0021),
	SMSP_SYS_CON_EXIT(0x00F1), //退出登陆

	SMSP_SYS_APP_SUBSCRIBE(0x0401),
	SMSP_SYS_APP_SUBSCRIBE_ACK(0x0402),
	SMSP_SYS_APP_UNSUBSCRIBE(0x0411),
	SMSP_SYS_APP_UNSUBSCRIBE_ACK(0x0412),

	SMSP_S2C_SYS_UPGRADE(0x2001),

	SMSP_C2C_MSG_SUBMIT(0x3001),
	SMSP_C2C_MSG_SUBMIT_ACK(0x3002),
	SMSP_C2C_MSG_DELIVER(0x30F1),
	SMSP_C2C_MSG_DELIVER_ACK(0x30F2);
	private final short type;

	SMSPCmdType(int type) {
		// The cast keeps every listed code unchanged, since the largest, 0x30F2 (12530), fits
		// within a short's 32767 maximum.
		this.type = (short) type;
	}

	public short getType() {
		return type;
	}

}
