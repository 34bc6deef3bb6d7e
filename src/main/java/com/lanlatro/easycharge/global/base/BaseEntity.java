/*
 * A serializable base for data objects: only baseId is left for the LiteOrm mapping, while the
 * @Ignore fields carry the state, counts, messages and paging data that come with a response.
 */
package com.lanlatro.easycharge.global.base;

import com.litesuits.orm.db.annotation.Ignore;

import java.io.Serializable;

public class BaseEntity implements Serializable{
	
	public String baseId;
	@Ignore
	public int state = 0;
	@Ignore
	public int totalCount;
	@Ignore
	public String message;
	@Ignore
	public String messageList;
	@Ignore
	public int resultCode;
	@Ignore
	public String dataU;
	@Ignore
	public String dataT;
	@Ignore
	public String dataV;
	@Ignore
	public String nGis;
	@Ignore
	public long timestamp;

	@Ignore
	public int pageCount;


	@Override
	public String toString() {
		// The string leaves out message and pageCount, and labels messageList as getMessageList.
		return "BaseEntity [baseId=" + baseId + ", state=" + state
				+
				", totalCount=" + totalCount
				+ ", getMessageList=" + messageList
				+ ", resultcode=" + resultCode + ", u=" + dataU + ", t="
				+ dataT + ", v=" + dataV + ", ngis=" + nGis + ", ts=" + timestamp
				+ "]";
	}
	
	
}
