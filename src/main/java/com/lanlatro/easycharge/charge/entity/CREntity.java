/*
 * Response model with a nested rule object holding a name, an integer mode flag, and service fee
 * and electric loss as strings.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

/**
 * 描述：充电规则通用模型拉取接口
 *
 */

public class CREntity extends ResBase {

    public CRData data;

    public class CRData {
        public String rulename;
        public int modestatus;

        public String servicefee;
        public String electricloss;

    }
}
