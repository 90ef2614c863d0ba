/*
 * Tag row stored through LitePal, whose DataSupport base supplies the save and query methods. Each
 * row keeps a local int id and the tag's server id, name, pinyin and initial. It can be built
 * empty for the ORM, from explicit values, or copied from a NetTag.
 */
package com.dalbero.app.entry;

import com.dalbero.app.net.entry.NetTag;

import org.litepal.crud.DataSupport;

public class TBTag extends DataSupport{

	private int id;
	private String tagId;
	private String tagName;
	private String tagPinYin;
	private String tagInitial;
	
	public TBTag(){
		
	}
	
	public TBTag(int id, String tagId, String name, String pinyin, String initial){
		this.id = id;
		this.tagId = tagId;
		this.tagName = name;
		this.tagPinYin = pinyin;
		this.tagInitial = initial;
	}
	
	/**
	 * Copies the four tag fields from the network model and leaves id at its default 0.
	 */
	public TBTag(NetTag tag){
		this.tagId = tag.id;
		this.tagName = tag.tagName;
		this.tagPinYin = tag.tagPinyin;
		this.tagInitial = tag.tagInitials;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTagId() {
		return tagId;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public String getTagPinYin() {
		return tagPinYin;
	}
	public void setTagPinYin(String tagPinYin) {
		this.tagPinYin = tagPinYin;
	}
	public String getTagInitial() {
		return tagInitial;
	}
	public void setTagInitial(String tagInitial) {
		this.tagInitial = tagInitial;
	}
}
