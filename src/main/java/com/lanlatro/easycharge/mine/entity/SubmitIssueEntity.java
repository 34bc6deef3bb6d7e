/*
 * Holds the id returned after submitting feedback, set once by its only constructor.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

/**

 意见反馈后返回的对象

 */
public class SubmitIssueEntity extends ResBase {

    public String id;

    public SubmitIssueEntity(String id) {
        super();
        this.id = id;
    }

}
