/*
 * Response model carrying a single ploname string field.
 */
package com.lanlatro.easycharge.nearby.entity;

import app.model.ResBase;

public class SearchKeysEntity extends ResBase {
        public String ploname;

}
