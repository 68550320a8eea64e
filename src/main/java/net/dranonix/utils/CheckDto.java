package net.dranonix.utils;

/**
 * Reply of the update check. DataList holds a single UpdateInfo, not a list.
 */
public class CheckDto {
	private UpdateInfo DataList;

	public UpdateInfo getDataList() {
		return DataList;
	}

	/** 服务器上的新版本 */
	public static class UpdateInfo {
		private int VersionCode;
		private String ApkURL1;

		public int getVersionCode() {
			return VersionCode;
		}

		public String getApkURL1() {
			return ApkURL1;
		}
	}
}
