// Stand-in for LiteOrm's @Unique (com.litesuits.orm.db.annotation): a column whose values may not repeat; a row with the same value replaces the old one.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Unique {}
