/*
 * Response model for a rule whose data holds a name, a mode flag, a service fee, an electric loss
 * and a param list of electric and price string pairs.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

import java.util.ArrayList;

public class ChargeRuleLadderEntity extends ResBase {

    public RuleData data;

    public class RuleData{
        public String rulename;
        public int modestatus;
        public String servicefee;
        public String electricloss;
        public ArrayList<Param> param;

        public class Param {
            public String electric;
            public String price;
        }
    }
}
