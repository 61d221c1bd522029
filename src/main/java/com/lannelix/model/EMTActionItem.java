package com.lannelix.model;

// a survey the device can still answer to earn its reward
public class EMTActionItem {
	public String rewardId;
}
