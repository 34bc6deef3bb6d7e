/*
 * Station detail response. The top level holds station fields such as name, address, coordinates,
 * counts and flags, all as strings, plus a nested DataBean with the fee rule, whose ParamBean list
 * holds the per-segment prices. Every member is private behind plain getters and setters that
 * neither check nor convert values, so a getter returns null (or 0 for modestatus) until the field
 * is set. Numeric-looking values arrive as text and must be parsed by the caller.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

import java.util.List;

/**
 * 描述：充电站详情
 */

public class ChargePileSize extends ResBase {

    /**
     * Nested fee rule; it is null until set, so check it before reading any fees.
     */
    private DataBean data;
    /**
     * iscollect and isbook are kept as strings rather than booleans, so callers compare text
     * values.
     */
    private String iscollect;
    private String chaid;
    private String cominfoname;
    private String address;
    /**
     * Coordinates stay strings; parse them, for example with Double.parseDouble, before use, and
     * expect a NumberFormatException on empty text.
     */
    private String longitude;
    private String latitude;
    private String averagecarcosttype;
    /**
     * quantity, idle and inuse are counts held as text; parse them before comparing or adding,
     * since "10" sorts before "9" as a string.
     */
    private String quantity;
    private String isbook;
    private String stastandard;
    private String stabrand;
    private String stadirecttype;
    private String averagecarcost;
    private String contactnum;
    private String stationtype;
    private String idle;
    private String inuse;
    private String statype;
    private String stadirect;
    private String transfortype;
    private String book;
    private String staname;
    /**
     * The element types of extension and staimg are unspecified (List<?>), so callers can read
     * elements only as Object and must cast them.
     */
    private List<?> extension;
    private List<?> staimg;

    public String getAddress() {
        return address;
    }

    public String getAveragecarcost() {
        return averagecarcost;
    }

    public String getAveragecarcosttype() {
        return averagecarcosttype;
    }

    public String getBook() {
        return book;
    }

    public String getChaid() {
        return chaid;
    }

    public String getCominfoname() {
        return cominfoname;
    }

    public String getContactnum() {
        return contactnum;
    }

    /**
     * Returns the nested rule reference itself, or null when none was set.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this
     * object.
     */
    public List<?> getExtension() {
        return extension;
    }

    public String getIdle() {
        return idle;
    }

    public String getInuse() {
        return inuse;
    }

    public String getIsbook() {
        return isbook;
    }

    public String getIscollect() {
        return iscollect;
    }

    /**
     * Returns the raw latitude text; no range or format check is done here.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStabrand() {
        return stabrand;
    }

    public String getStadirect() {
        return stadirect;
    }

    public String getStadirecttype() {
        return stadirecttype;
    }

    public List<?> getStaimg() {
        return staimg;
    }

    public String getStaname() {
        return staname;
    }

    public String getStastandard() {
        return stastandard;
    }

    public String getStationtype() {
        return stationtype;
    }

    public String getStatype() {
        return statype;
    }

    public String getTransfortype() {
        return transfortype;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAveragecarcost(String averagecarcost) {
        this.averagecarcost = averagecarcost;
    }

    public void setAveragecarcosttype(String averagecarcosttype) {
        this.averagecarcosttype = averagecarcosttype;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public void setChaid(String chaid) {
        this.chaid = chaid;
    }

    public void setCominfoname(String cominfoname) {
        this.cominfoname = cominfoname;
    }

    public void setContactnum(String contactnum) {
        this.contactnum = contactnum;
    }

    /**
     * Stores the reference as given; passing null clears the rule.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Keeps the caller's list rather than copying it.
     */
    public void setExtension(List<?> extension) {
        this.extension = extension;
    }

    public void setIdle(String idle) {
        this.idle = idle;
    }

    public void setInuse(String inuse) {
        this.inuse = inuse;
    }

    public void setIsbook(String isbook) {
        this.isbook = isbook;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setStabrand(String stabrand) {
        this.stabrand = stabrand;
    }

    public void setStadirect(String stadirect) {
        this.stadirect = stadirect;
    }

    public void setStadirecttype(String stadirecttype) {
        this.stadirecttype = stadirecttype;
    }

    public void setStaimg(List<?> staimg) {
        this.staimg = staimg;
    }

    public void setStaname(String staname) {
        this.staname = staname;
    }

    public void setStastandard(String stastandard) {
        this.stastandard = stastandard;
    }

    public void setStationtype(String stationtype) {
        this.stationtype = stationtype;
    }

    public void setStatype(String statype) {
        this.statype = statype;
    }

    public void setTransfortype(String transfortype) {
        this.transfortype = transfortype;
    }

    /**
     * Fee rule for the station: modestatus is an int, the fee, price and loss values are strings,
     * and param lists the individual pricing segments. It is static, so it can be created without
     * a ChargePileSize instance.
     */
    public static class DataBean {

        private int modestatus;
        private String servicefee;
        private String price;
        private String electricloss;
        private String rulename;
        private List<ParamBean> param;

        public String getElectricloss() {
            return electricloss;
        }

        public int getModestatus() {
            return modestatus;
        }

        /**
         * Returns the stored segment list itself, which is null until setParam is called.
         */
        public List<ParamBean> getParam() {
            return param;
        }

        public String getPrice() {
            return price;
        }

        public String getRulename() {
            return rulename;
        }

        public String getServicefee() {
            return servicefee;
        }

        public void setElectricloss(String electricloss) {
            this.electricloss = electricloss;
        }

        public void setModestatus(int modestatus) {
            this.modestatus = modestatus;
        }

        public void setParam(List<ParamBean> param) {
            this.param = param;
        }

        public void setRulename(String rulename) {
            this.rulename = rulename;
        }

        public void setServicefee(String servicefee) {
            this.servicefee = servicefee;
        }

        /**
         * One pricing segment: price, partservicefee, power, electric and hour as strings, a name,
         * and a list of time strings; every setter stores its value unchecked.
         */
        public static class ParamBean {

            private String price;
            private String hour;
            private String power;
            private String name;
            private String electric;
            /**
             * Holds the segment's time entries as strings in the order given; the getter exposes
             * this same list.
             */
            private List<String> time;
            private String partservicefee;

            public String getElectric() {
                return electric;
            }

            public String getHour() {
                return hour;
            }

            public String getName() {
                return name;
            }

            public String getPartservicefee() {
                return partservicefee;
            }

            public String getPower() {
                return power;
            }

            public String getPrice() {
                return price;
            }

            public List<String> getTime() {
                return time;
            }

            public void setElectric(String electric) {
                this.electric = electric;
            }

            public void setHour(String hour) {
                this.hour = hour;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPartservicefee(String partservicefee) {
                this.partservicefee = partservicefee;
            }

            public void setPower(String power) {
                this.power = power;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setTime(List<String> time) {
                this.time = time;
            }
        }
    }

}
