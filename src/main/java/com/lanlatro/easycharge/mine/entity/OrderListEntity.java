/*
 * Models one page of order history. It reuses state and totalCount from ResBase through its own
 * getters and setters, adds the page index and size, and holds the rows as a list of static
 * DataBean records. Each row carries station and pile details, times and a reason, all as strings
 * with no checks.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

import java.util.List;

public class OrderListEntity extends ResBase {
    // state and totalCount are inherited from ResBase
    private int pageIndex;
    private int pageSize;
    private List<DataBean> data;

    /**
     * Reads the inherited field, so this getter and ResBase work on one shared value.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Same as state: the inherited field is read and written directly, with no separate copy here.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Nothing here checks that data holds at most pageSize rows or that pageIndex stays in range.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the stored list itself, which stays null until setData runs.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so rows can be built without an outer OrderListEntity.
     */
    public static class DataBean {

        private String stadirecttype;
        private String chacode;
        private String staname;
        /**
         * Set per row as text; nothing here derives it from the times.
         */
        private String reason;
        private String starttime;
        private String address;
        private String endtime;

        public String getStadirecttype() {
            return stadirecttype;
        }

        public void setStadirecttype(String stadirecttype) {
            this.stadirecttype = stadirecttype;
        }

        public String getChacode() {
            return chacode;
        }

        public void setChacode(String chacode) {
            this.chacode = chacode;
        }

        public String getStaname() {
            return staname;
        }

        public void setStaname(String staname) {
            this.staname = staname;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }
    }
}
