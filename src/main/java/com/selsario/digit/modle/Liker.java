/*
 * Holds one liker's uid, name and thumb date as text, and sorts a list of likers by that date read
 * as a whole number, largest first.
 */
package com.selsario.digit.modle;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Liker{
	private String uid = "";
	private String name = "";
	private String thumbDate = "";
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getThumbDate() {
		return thumbDate;
	}
	public void setThumbDate(String thumbDate) {
		this.thumbDate = thumbDate;
	}
	/**
	 * Sorts the given list in place; a null list or one with fewer than two entries is left
	 * untouched.
	 */
	public static void sortLikerList(List<Liker> likerList){
		
		if(likerList != null && likerList.size() >=2){
			Comparator<Liker> comparator = new Comparator<Liker>() {

				@Override
				public int compare(Liker lhs, Liker rhs) {
					
					// Both values start at 0, and a value that fails to parse stays 0 on its own
					// side.
					long lhsValue = 0;
					long rhsValue = 0;
					try {
						lhsValue = Long.parseLong(lhs.getThumbDate());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						rhsValue = Long.parseLong(rhs.getThumbDate());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The larger value sorts first: with 200 against 100 this returns -1, so the
					// list ends up in descending order.
					return lhsValue == rhsValue ? 0 : (lhsValue < rhsValue ? 1 : -1);
					
					
				}
				
			} ;
			Collections.sort(likerList, comparator);
		}
	}
}
