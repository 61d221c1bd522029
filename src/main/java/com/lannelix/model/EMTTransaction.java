package com.lannelix.model;

import java.io.Serializable;

// one transaction of the history, or the one a redeem created
public class EMTTransaction implements Serializable {
	private static final long serialVersionUID = 1L;

	public String transDate;
	public String transStatusTypeName;
	public String detailsDisplay;
	public String transTypeName;
	public String xrefId;
}
