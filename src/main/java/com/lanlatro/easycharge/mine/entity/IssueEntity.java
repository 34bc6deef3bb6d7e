/*
 * Adapts a string into a list section item: the one-argument constructor passes it to
 * SectionEntity as item content, while the two-argument one passes both values to SectionEntity's
 * two-argument constructor, which in that library treats the boolean as the header flag.
 */
package com.lanlatro.easycharge.mine.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class IssueEntity extends SectionEntity<String> {

    public IssueEntity(String s) {
        super(s);
    }

    public IssueEntity(boolean selected, String entity) {
        super(selected, entity);
    }
}
