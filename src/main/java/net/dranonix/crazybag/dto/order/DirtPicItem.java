package net.dranonix.crazybag.dto.order;

/**
 * Each picture has a full path and a separate thumbnail path.
 */
public class DirtPicItem {
	private String PicPath;
	private String ThumbnailPath;
	private String DefectInfo;

	public String getPicPath() {
		return PicPath;
	}

	public String getThumbnailPath() {
		return ThumbnailPath;
	}

	public String getDefectInfo() {
		return DefectInfo;
	}
}
