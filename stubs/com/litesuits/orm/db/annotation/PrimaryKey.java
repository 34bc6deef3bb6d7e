// Stand-in for LiteOrm's @PrimaryKey (com.litesuits.orm.db.annotation): the key column and how its value is assigned.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    AssignType value();

    enum AssignType {
        /** The database numbers new rows; the number is written back into the field. */
        AUTO_INCREMENT
    }
}
