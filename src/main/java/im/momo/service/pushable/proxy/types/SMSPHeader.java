/*
 * Mutable header of a protocol packet, holding per-packet flags, sequence numbers, identifiers and
 * a content type. The sequence numbers start at -1, the timestamp and user id at 0, and the string
 * fields at null, so each of these values marks a field that no setter has filled yet. No method
 * checks or links the fields; the code that fills the header decides which values are meaningful.
 */
package im.momo.service.pushable.proxy.types;

/**
 * 信息报头
 * 
 */
public class SMSPHeader implements SMSPType {
	/**
	 * 是否压缩
	 */
	private boolean compressed = false;
	/**
	 * 上行包序号
	 */
	private int upSeq = -1;
	/**
	 * 下行包序号
	 */
	private int downSeq = -1;
	/**
	 * 子业务号
	 */
	private String subID;
	/**
	 * 业务号
	 */
	private String businessID;
	/**
	 * 是否ACK
	 * true   不需要
	 * false  需要
	 */
	private boolean noack = false;
	/**
	 * 时间戳
	 */
	private long timestamp = 0;
	/**
	 * 用户的UID
	 */
	private long uid = 0;
	/**
	 * 应用层数据类型。
	 */
	private String contentType;
	

	public boolean isCompressed() {
		return compressed;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	/**
	 * Returns -1 until a sequence number is set, so -1 here means no upstream sequence was
	 * assigned.
	 */
	public int getUpSeq() {
		return upSeq;
	}

	public void setUpSeq(int upSeq) {
		this.upSeq = upSeq;
	}

	/**
	 * Likewise -1 until set, marking a header without a downstream sequence number.
	 */
	public int getDownSeq() {
		return downSeq;
	}

	public void setDownSeq(int downSeq) {
		this.downSeq = downSeq;
	}

	public String getSubID() {
		return subID;
	}

	public void setSubID(String subID) {
		this.subID = subID;
	}

	public String getBusinessID() {
		return businessID;
	}

	public void setBusinessID(String businessID) {
		this.businessID = businessID;
	}

	public boolean isNoack() {
		return noack;
	}

	public void setNoack(boolean noack) {
		this.noack = noack;
	}

	/**
	 * Returns 0 until set; the code here does not fix the time unit.
	 */
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returns 0 until set, so 0 means no user is attached.
	 */
	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
