package com.lannelix.model;

import java.util.List;

// data the server answers on register, sync and submit
public class EMTSyncData {
	public String userDeviceId;
	public String token;
	public String email;
	public String balanceInCurrency;
	public List<EMTTransaction> history;
	public List<EMTRetailer> catalog;
	public List<EMTActionItem> actionItems;
}
