/*
 * Response with lockcode and isopen, both kept as strings.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

public class LockEntity extends ResBase {

    public String lockcode;
    public String isopen;
}
