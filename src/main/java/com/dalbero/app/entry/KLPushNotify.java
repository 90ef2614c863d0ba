/*
 * Push notification model that Gson fills from JSON and that Android can pass between components
 * as a Parcelable. Several fields read short JSON keys rather than their own names. Renaming a
 * field leaves parsing unchanged, but editing a SerializedName value changes which key it reads.
 * writeToParcel and CREATOR.createFromParcel must handle the eight fields in the same order with
 * the same read and write types.
 */
package com.dalbero.app.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KLPushNotify implements Parcelable {
	public static final int START_TYPE_OPEN_APP = 1;
	public static final int START_TYPE_OPEN_WEB = 2;

	public static final int OPEN_APP_TYPE_VIDEO = 1;
	public static final int OPEN_APP_TYPE_LOG = 2;
	public static final int OPEN_APP_TYPE_QUESTION = 3;

	public static final Creator<KLPushNotify> CREATOR = new Creator<KLPushNotify>() {

		@Override
		public KLPushNotify[] newArray(int size) {
			return new KLPushNotify[size];
		}

		@Override
		public KLPushNotify createFromParcel(Parcel source) {
			// Reads the fields in the exact order writeToParcel wrote them: title, content,
			// isClear, startType, ot, url, funcType, target. Adding, dropping or swapping one on
			// only one side shifts every later value into the wrong field.
			KLPushNotify result = new KLPushNotify();
			result.title = source.readString();
			result.content = source.readString();
			result.isClear = source.readInt();
			result.startType = source.readInt();
			result.ot = source.readInt();
			result.url = source.readString();
			result.funcType = source.readInt();
			result.target = source.readString();
			return result;
		}

	};
	@SerializedName("a")
	public String title;
	@SerializedName("b")
	public String content;
	@SerializedName("isClear")
	public int isClear;
	@SerializedName("startType")
	public int startType;
	@SerializedName("ot")
	public int ot;
	@SerializedName("url")
	public String url;
	@SerializedName("d")
	public int funcType;
	@SerializedName("e")
	public String target;

	@Override
	public int describeContents() {
		// Zero marks the parcel as holding no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeInt(isClear);
		dest.writeInt(startType);
		dest.writeInt(ot);
		dest.writeString(url);
		dest.writeInt(funcType);
		dest.writeString(target);
	}

}
