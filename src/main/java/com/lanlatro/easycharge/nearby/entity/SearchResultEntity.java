/*
 * Station search result that is also a response model and is mapped by LiteOrm to the table
 * "T_SearchInfo". search_id is the auto-incremented primary key column "_id". staname is marked
 * unique, so two saved results with the same station name clash on that column. The nested data
 * list holds further results of the same type. getLoction builds a map LatLng lazily from latitude
 * and longitude and caches it in the transient position field, which Java serialization skips.
 */
package com.lanlatro.easycharge.nearby.entity;

import com.baidu.mapapi.model.LatLng;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

import app.model.ResBase;

import java.util.List;

@Table("T_SearchInfo")
public class SearchResultEntity extends ResBase {
    public @Column("_id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @NotNull
    long search_id;
    public String staid;//桩号名
    public String cominfoname;//运营商
    public @Unique
    String staname;//站点名
    public int statype;//站点编码
    public int stationtype;//站点类型编码
    public String isstation;//视为停车场站点类型
    public int quantity;//充电桩总数
    public int idle;//空闲数
    public String address;//地址
    public double latitude;//纬度
    public double longitude;//经度
    public List<SearchResultEntity> data;

    public String getHadCharage() {
        return hadcharage;
    }

    public String hadcharage;//添加收费标准

    public String stabrand;//充电桩品牌
    public String stastandard;//充电枪标准
    public double interval;//服务费
    public double distance;//距离

    public String isbook;//是否可预约
    public String transfortype;//转换类型
    public String stadirect;//快慢充模式
    public int stadirecttype;//转换类型

    public transient LatLng position;//纬度经度信息

    /**
     * After the first call the cached point stays fixed, so later changes to latitude or longitude
     * show only once position is set back to null. A deserialized copy starts with position null
     * and rebuilds it.
     */
    public LatLng getLoction() {
        if (position == null)
            position = new LatLng(latitude, longitude);
        return position;
    }

    /**
     * STATION and ENOUGH share the value 1, and URGENT and SINGLEPILE share 2.
     */
    public static final int STATION = 1;
    public static final int ENOUGH = 1;
    public static final int URGENT = 2;
    public static final int SINGLEPILE = 2;
    public static final int FILL = 3;

    /**
     * True when address or staname is null; no other field is checked.
     */
    public boolean haveNull() {
        return address == null || staname == null;
    }

    public SearchResultEntity() {

    }


    /**
     * Sets position straight from location, so getLoction returns that point even if it differs
     * from latitude and longitude. hadcharage, interval, cominfoname, isbook, transfortype and
     * isstation stay at their defaults.
     */
    public SearchResultEntity(String staid, String staname, int statype,
                              String address, double longitude, double latitude, int quantity, int idle,
                              String stabrand, String stastandard, String stadirect, double distance, LatLng location,
                              int stadirecttype, int stationtype) {
        super();
        this.staid = staid;
        this.staname = staname;
        this.statype = statype;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
        this.quantity = quantity;
        this.idle = idle;
        this.stabrand = stabrand;
        this.stastandard = stastandard;
        this.stadirect = stadirect;
        this.distance = distance;
        this.position = location;
        this.stadirecttype = stadirecttype;
        this.stationtype = stationtype;
    }

}
