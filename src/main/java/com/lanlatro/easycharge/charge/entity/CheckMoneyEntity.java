/*
 * Response with amount and isenough, both strings that callers must parse or compare as text.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

public class CheckMoneyEntity extends ResBase {

    public String amount;
    public String isenough;
}
