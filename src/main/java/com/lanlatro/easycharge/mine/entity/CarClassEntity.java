/*
 * Models car brands and car models with one self-nesting type: the same class carries brand
 * fields, model fields and lists of further CarClassEntity instances, so a brand with its models
 * and a list of brands share one shape.
 */
package com.lanlatro.easycharge.mine.entity;

import app.model.ResBase;

import java.util.List;

public class CarClassEntity extends ResBase {
    public String brandname;
    public String brandstatus;
    public String carbrandid;
    public List<CarClassEntity> brandmodels;
    public List<CarClassEntity> data;
    public String carmodelid;
    public String chargertypeid;//对应【车型----电压】
    public String chargertypename;//对应【车型----电压】
    public String modelname;
    public String icon;

    /**
     * Defaults to false and is set by nothing in this class.
     */
    public boolean isCheck=false;


    public class Data{
        public List<CarClassEntity> brandmodels;
    }
}
