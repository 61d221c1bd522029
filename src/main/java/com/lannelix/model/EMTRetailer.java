package com.lannelix.model;

import java.util.List;

// one retailer (or mobile operator) of the catalog
public class EMTRetailer {
	public String retailerName;
	public String callingCode;
	public List<EMTRetailerProduct> retailerProducts;
}
