package com.lannelix.model;

import java.util.List;

// a survey form: native elements, or a web survey's url
public class EMTForm {
	public String type;
	public String errorMsg;
	public List<EMTFormElement> elements;

	// the element of that name, null when none
	public EMTFormElement find(String name) {
		if (elements != null) {
			for (EMTFormElement e : elements) {
				if (name.equals(e.name)) {
					return e;
				}
			}
		}
		return null;
	}
}
