/*
 * Enumerates six about-information kinds, each carrying a fixed int code from 0 to 5 that getValue
 * returns.
 */
package com.elleto.grants.data.entities;

public enum AboutInformationType {

	ABOUT_JAMES(0),
	ABOUT_MISSION(1),
	ABOUT_STAFF(2),
	ABOUT_CONTACTS(3),
	ABOUT_COPYRIGHT(4),
	ABOUT_INFORMATION_NOT_FOUND(5);

	public final int value;

	AboutInformationType(int value){
		this.value = value;
	}

	public int getValue(){
		return value;
	}
}
