/*
 * Mutable holder for one upgrade notice: version, package size, publish time, download location,
 * remark and whether the upgrade is forced. It only stores what setters put in and checks none of
 * it.
 */
package im.momo.service.pushable.proxy.types;

/**
 * 系统升级
 * 
 */
public class SMSPUpgrade implements SMSPType {

	/**
	 * Null until set, as are the download location and remark.
	 */
	private String currentVersion;
	/**
	 * Stays 0 until set; the unit is not fixed here, and an int holds at most 2147483647.
	 */
	private int fileSize = 0;
	/**
	 * Stays 0 until set; the code here does not define the time unit.
	 */
	private long publishDate = 0;
	// 升级包下载URL
	private String downloadUrl;
	private String remark;
	/**
	 * False until set, so an upgrade is optional unless a setter marks it forced.
	 */
	private boolean forceUpdate = false;

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

}
