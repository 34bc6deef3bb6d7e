/*
 * Pairs a charger type id with its name and can also carry a list of such pairs; the no-argument
 * constructor leaves both strings null, the two-argument one fills them.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

import java.util.List;

public class CarModelEntity extends ResBase {
    public String chargertypeid;
    public String chargertypename;
    /**
     * data nests this same type, so one list of pairs and each pair in it share a single class.
     */
    public List<CarModelEntity> data;


    public CarModelEntity() {
    }

    public CarModelEntity(String chargertypeid, String chargertypename) {
        this.chargertypeid = chargertypeid;
        this.chargertypename = chargertypename;
    }

    @Override
    public String toString() {
        return "CarModelEntity [chargertypeid=" + chargertypeid
                + ", chargertypeid=" + chargertypename + "]";
    }


}
