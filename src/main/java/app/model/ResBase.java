/*
 * Holds the common fields of a server response that Gson decodes. code and msg each accept two
 * JSON key names, and sign is read from the key "ngis". toString prints most fields but leaves out
 * status and jsonStr.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResBase implements Serializable{

	/**
	 * Gson fills code from "resultcode" or "code"; if both keys appear, the one read last wins.
	 */
	@SerializedName(value = "resultcode", alternate = "code")
	public String code;
	@SerializedName(value = "message", alternate = "resultmsg")
	public String msg;
	@SerializedName("state")
	public int state;
	@SerializedName("ts")
	public long ts;
	@SerializedName("u")
	public String u;
	@SerializedName("t")
	public String t;
	@SerializedName("v")
	public String v;
	/**
	 * Without an annotation, Gson matches this field by its own name under its default naming.
	 */
	public int totalCount;

	@SerializedName("ngis")
	public String sign;

	@SerializedName("status")
	public int status;

	@SerializedName("json")
	public String jsonStr;

	@Override
	public String toString() {
		return "ResBase{" +
				"state=" + state +
				", msg='" + msg + '\'' +
				", code='" + code + '\'' +
				", sign='" + sign + '\'' +
				", totalCount=" + totalCount +
				", u='" + u + '\'' +
				", t='" + t + '\'' +
				", v='" + v + '\'' +
				", ts=" + ts +
				'}';
	}
}
