/*
 * Holds the title, content, link, image URL, author and time of one share as mutable strings.
 * ShareBizCore passes it together with a ShareDataInterface strategy into ShareContentHelper. Each
 * field starts as the empty string, and a constructor or setter can replace it, including with
 * null.
 */
package com.dalbero.app.lib.share.bean;

public class ShareData implements Cloneable{
	
	
	private String shareUrl = "";//分享链接
	private String sharetitle=""; //分享标题
	private String shareContent=""; //分享内容
	public String getShareUmImageUrl() {
		return shareUmImageUrl;
	}

	public void setShareUmImageUrl(String shareUmImageUrl) {
		this.shareUmImageUrl = shareUmImageUrl;
	}
	/**
	 * The constructors fill this field from their shareImageUrl argument.
	 */
	private String shareUmImageUrl = "";//友盟分享专用
	private String shareTime="";
	private String shareAuthor="";
	
	/**
	 * Argument order is title, content, url, image, which is not the field declaration order.
	 * shareTime and shareAuthor keep their "" defaults.
	 */
	public ShareData(String sharetitle, String shareContent ,String shareUrl,String shareImageUrl){
		this.shareContent=shareContent;
		this.sharetitle=sharetitle;
		this.shareUrl=shareUrl;
		this.shareUmImageUrl=shareImageUrl;
	}
	/**
	 * Leaves shareTime at its "" default.
	 */
	public ShareData(String shareAuthor, String sharetitle, String shareContent ,String shareUrl,String shareImageUrl){
		this.shareAuthor=shareAuthor;
		this.shareContent=shareContent;
		this.sharetitle=sharetitle;
		this.shareUrl=shareUrl;
		this.shareUmImageUrl=shareImageUrl;
	}
	public ShareData(String shareTime, String shareAuthor, String sharetitle, String shareContent, String shareUrl, String shareImageUrl){
		this.shareTime=shareTime;
		this.shareAuthor=shareAuthor;
		this.shareContent=shareContent;
		this.sharetitle=sharetitle;
		this.shareUrl=shareUrl;
		this.shareUmImageUrl=shareImageUrl;
	}
	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareAuthor() {
		return shareAuthor;
	}

	public void setShareAuthor(String shareAuthor) {
		this.shareAuthor = shareAuthor;
	}

	public String getShareTime() {
		return shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}

	@Override
	public Object clone() {
		ShareData stu = null;
		try{
			stu = (ShareData)super.clone();
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return stu;
	}
	
}
