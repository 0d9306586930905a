/*
 * Serializable base for objects that build a Dialog on demand for a given activity; the name
 * appears only in toString.
 */
package com.almevia.dialog;

import android.app.Dialog;

import com.almevia.pnshared.activities.PnActivity;

import java.io.Serializable;

public abstract class DialogMaker implements Serializable {

	private final String name;

	public DialogMaker(String name) {
		this.name = name;
	}
	
	public String toString(){
		return "{DialogMaker-"+name+"}";
	}
	
	public abstract Dialog createDialog(PnActivity anActivity);
}
