package com.lannelix.model;

// one product of a retailer
public class EMTRetailerProduct {
	public String retailerProductId;
	public String denominationInDollars;
}
