/*
 * Price query response. The top level carries the same charger fields as ChargeStateEntity,
 * including the connection flag, and data holds the fee rule with its name, mode, service fee,
 * electric loss and a list of priced segments. All members are private behind plain getters and
 * setters that store and return values unchanged.
 */
package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

import java.util.List;

/**
 * 描述：电价查询实体
 *
 */

public class ElcPriceEntity extends ResBase {
	
	private String chargeid;
	private String chacode;
	private String typename;
	private String directtype;
	private String chapower;
	private String outputcurrent;
	/**
	 * isconnect is an int, so an unset value reads as 0, not null.
	 */
	private int isconnect;
	
	/**
	 * Fee rule object; it is null until setData is called, so guard it before reading fees.
	 */
	private DataBean data;
	
	public String getChacode() {
		return chacode;
	}
	
	public String getChapower() {
		return chapower;
	}
	
	public String getChargeid() {
		return chargeid;
	}
	
	public DataBean getData() {
		return data;
	}
	
	public String getDirecttype() {
		return directtype;
	}
	
	public int getIsconnect() {
		return isconnect;
	}
	
	public String getOutputcurrent() {
		return outputcurrent;
	}
	
	public String getTypename() {
		return typename;
	}
	
	public void setChacode(String chacode) {
		this.chacode = chacode;
	}
	
	public void setChapower(String chapower) {
		this.chapower = chapower;
	}
	
	public void setChargeid(String chargeid) {
		this.chargeid = chargeid;
	}
	
	public void setData(DataBean data) {
		this.data = data;
	}
	
	public void setDirecttype(String directtype) {
		this.directtype = directtype;
	}
	
	public void setIsconnect(int isconnect) {
		this.isconnect = isconnect;
	}
	
	public void setOutputcurrent(String outputcurrent) {
		this.outputcurrent = outputcurrent;
	}
	
	public void setTypename(String typename) {
		this.typename = typename;
	}
	
	/**
	 * Has the same fields as the rule in CREntity plus a param list; it is static, so it can be
	 * built without an outer instance.
	 */
	public static class DataBean {
		
		private String rulename;
		private int modestatus;
		private String servicefee;
		private String electricloss;
		
		/**
		 * Priced segments; the getter returns this list itself, or null when unset.
		 */
		private List<ParamBean> param;
		
		public String getElectricloss() {
			return electricloss;
		}
		
		public int getModestatus() {
			return modestatus;
		}
		
		public List<ParamBean> getParam() {
			return param;
		}
		
		public String getRulename() {
			return rulename;
		}
		
		public String getServicefee() {
			return servicefee;
		}
		
		public void setElectricloss(String electricloss) {
			this.electricloss = electricloss;
		}
		
		public void setModestatus(int modestatus) {
			this.modestatus = modestatus;
		}
		
		public void setParam(List<ParamBean> param) {
			this.param = param;
		}
		
		public void setRulename(String rulename) {
			this.rulename = rulename;
		}
		
		public void setServicefee(String servicefee) {
			this.servicefee = servicefee;
		}
		
		/**
		 * One segment: a name, a price as text and a list of time strings, with no checks or
		 * defaults.
		 */
		public static class ParamBean {
			private String price;
			private String name;
			private List<String> time;
			
			public String getName() {
				return name;
			}
			
			public String getPrice() {
				return price;
			}
			
			public List<String> getTime() {
				return time;
			}
			
			public void setName(String name) {
				this.name = name;
			}
			
			public void setPrice(String price) {
				this.price = price;
			}
			
			public void setTime(List<String> time) {
				this.time = time;
			}
		}
	}
}
