/*
 * Response model for a rule with separate flat, peak, valley and tip fees and matching service
 * fees, plus a price, an electric loss and a param list of segments.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

import java.util.ArrayList;

public class ChargeRuleJumpEntity extends ResBase {

    public RuleData data;

    public class RuleData{
        public String rulename;
        public int modestatus;

        public String flatfee;
        public String peakfee;
        public String valleyfee;
        public String tipfee;
        public String servicefee;

        public String flatservicefee;
        public String peakservicefee;
        public String valleyservicefee;
        public String tipservicefee;
        public String electricloss;

        public String price;
        public ArrayList<Param> param;

        /**
         * One segment with paired bpower/epower and btime/etime values, plus type, price, power,
         * hour, partservicefee and a time array, all as strings.
         */
        public class Param {
            public String epower;
            public String bpower;
            public String electric;
            public String price;
            public String power;
            public String partservicefee;

            public String type;
            public String btime;
            public String etime;
            public String hour;
            public String name;

            public String[] time;
        }
    }
}
