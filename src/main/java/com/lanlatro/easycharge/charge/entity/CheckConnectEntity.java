/*
 * Polling response that carries one integer connection flag, isconnect.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

/**
 * 描述：轮询查询响应数据
 *
 */

public class CheckConnectEntity extends ResBase {

    public int isconnect;

}
