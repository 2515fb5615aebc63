/*
 * Maps a thread category row of the ORMLite table "threadtype" with string columns for name,
 * typeId, order and forum; the forum column is read and written through getForm and setForm.
 * Static helpers assign orders from the list returned by Define.getThreadTypesOrders and sort
 * categories in place, by order or by typeId, treating an unparsable number as 0.
 */
package com.selsario.digit.modle;

import com.selsario.digit.define.Define;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

@DatabaseTable(tableName = "threadtype")
public class ThreadType extends BaseModel{
	@DatabaseField(generatedId = true)
	int row;
	
	public static final String	DB_NAME	= "threadtype";
	
	public static final String	FIELD_NAME	= "name";
	@DatabaseField(canBeNull = false, columnName = FIELD_NAME)
	private String				name	= "";
	
	public static final String	FIELD_TYPEID = "typeId";
	@DatabaseField(canBeNull = false, columnName = FIELD_TYPEID)
	private String				typeId = "";
	
	public static final String	FIELD_ORDER	= "order";
	@DatabaseField(canBeNull = false, columnName = FIELD_ORDER)
	private String				order	= "";
	
	public static final String	FIELD_FORUM = "forum";
	@DatabaseField(canBeNull = false, columnName = FIELD_FORUM)
	private String				forum = "";

	public String getName() {
		return name;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	public String getTypeId() {
		return typeId;
	}

	
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getOrder() {
		return order;
	}

	
	public void setOrder(String order) {
		this.order = order;
	}
	
	public String getForm() {
		return forum;
	}

	public void setForm(String forum) {
		this.forum = forum;
	}
	
	/**
	 * Changes the given list in place and returns that same list: each category whose name matches
	 * an entry's "name" key, ignoring case, takes that entry's "order", and the first match wins.
	 * Unmatched ones get the entry count plus their own index, so with 5 entries an unmatched
	 * category at index 2 gets "7".
	 */
	public static ArrayList<ThreadType> getReOrderThreadTypes(ArrayList<ThreadType> origin){
		ArrayList<HashMap<String, String>> oriList = Define.getThreadTypesOrders();

		for (int i = 0; i < origin.size(); i++) {
			ThreadType category = origin.get(i);
			boolean find = false;
			for (int j = 0; j < oriList.size(); j++) {
				HashMap<String, String> orderMap = oriList.get(j);
				// An entry without a "name" key throws NullPointerException here; a category with
				// a null name never matches and falls through to the computed order.
				if (orderMap.get("name").equalsIgnoreCase(category.getName())) {
					category.setOrder(orderMap.get("order"));
					find = true;
					break;
				}
			}
			if(!find){
				category.setOrder(""+(oriList.size()+i));
			}
		}
		sortThreadType(origin);
		return origin;
	}
	
	/**
	 * Sorts in ascending numeric order. An order that fails to parse counts as 0, so bad values
	 * sort together near the front.
	 */
	public static void sortThreadType(ArrayList<ThreadType> list){
		if (list != null && list.size() >= 2) {
			Comparator<ThreadType> comparator = new Comparator<ThreadType>() {
				public int compare(ThreadType c1, ThreadType c2) {
					int valueOne = 0;
					int valueTwo = 0;
					try {
						valueOne = Integer.parseInt(c1.getOrder());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						valueTwo = Integer.parseInt(c2.getOrder());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return valueOne == valueTwo ? 0 : (valueOne > valueTwo ? 1 : -1);
				}
			};

			Collections.sort(list, comparator);
		}
	}
	
	/**
	 * Same comparison as sortThreadType but on typeId: "12", "3", "x" sort as "x", "3", "12",
	 * since "x" counts as 0.
	 */
	public static void sortThreadTypeByTypeId(ArrayList<ThreadType> list){
		if (list != null && list.size() >= 2) {
			Comparator<ThreadType> comparator = new Comparator<ThreadType>() {
				public int compare(ThreadType c1, ThreadType c2) {
					int valueOne = 0;
					int valueTwo = 0;
					try {
						valueOne = Integer.parseInt(c1.getTypeId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						valueTwo = Integer.parseInt(c2.getTypeId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return valueOne == valueTwo ? 0 : (valueOne > valueTwo ? 1 : -1);
				}
			};

			Collections.sort(list, comparator);
		}
	}
	
}
