/*
 * Response model for a rule with one price, a service fee and an electric loss, and no segment
 * list.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

public class ChargeRuleNomalEntity extends ResBase {

    public RuleData data;

    public class RuleData {
        public String rulename;
        public int modestatus;
        public String servicefee;
        public String electricloss;
        public String price;
    }

}
