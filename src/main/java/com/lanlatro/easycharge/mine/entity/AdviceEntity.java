/*
 * Wraps a single feedback text, set once through the constructor, on top of ResBase.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

public class AdviceEntity extends ResBase {

    public String content;
    public AdviceEntity(String conents){
        content=conents;
    }


}
