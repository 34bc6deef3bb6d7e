/*
 * Search result subtype that adds pile images, extension values, a collect flag and a parking fee
 * to the inherited station fields. It carries the same "T_SearchInfo" table annotation as its
 * parent SearchResultEntity.
 */
package com.lanlatro.easycharge.nearby.entity;

import com.litesuits.orm.db.annotation.Table;

import java.util.List;

@Table("T_SearchInfo")
public class PileSearchResultEntity extends SearchResultEntity {
	public List<String> staimg;//桩图片
	public List<String> extension;//扩展数集
	public int iscollect;//是否收藏
	public static final int CONNECT = 1;
	public static final int NOCONNECT = 0;
	private String averagecarcost;//停车费

	public String getAveragecarcost() {
		return averagecarcost;
	}

	public void setAveragecarcost(String averagecarcost) {
		this.averagecarcost = averagecarcost;
	}

	/**
	 * Prints only staimg and iscollect, leaving out the inherited station fields and
	 * averagecarcost.
	 */
	@Override
	public String toString() {
		return "PileSearchResultEntity [staimg=" + staimg + ", iscollect=" + iscollect + "]";
	}

	public PileSearchResultEntity(List<String> staimg, int iscollect) {
		super();
		this.staimg = staimg;
		this.iscollect = iscollect;
	}

	public PileSearchResultEntity() {
		super();
	}


}
