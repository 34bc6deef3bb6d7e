/*
 * Response model that adds one integer status field, appoinstatus, to ResBase.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

public class ChargeFeedbackEntity extends ResBase {

    public int appoinstatus;
}
