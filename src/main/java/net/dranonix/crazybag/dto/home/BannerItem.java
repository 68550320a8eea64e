package net.dranonix.crazybag.dto.home;

/**
 * One banner. PicType reads 0 and the strings read null when they are absent.
 */
public class BannerItem {
	private String PicPath;
	private int PicType;
	private String PicChained;
	private String PicExplain;

	public String getPicPath() {
		return PicPath;
	}

	public int getPicType() {
		return PicType;
	}

	public String getPicChained() {
		return PicChained;
	}

	public String getPicExplain() {
		return PicExplain;
	}
}
