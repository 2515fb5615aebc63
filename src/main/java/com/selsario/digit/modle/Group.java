/*
 * Holds one group record as ORMLite maps it to the "group" table, with every value kept as a
 * string and every persisted column declared non-null with a default of "" or "0". Callers fill it
 * through the setters, move state between instances with copy, and order lists in place with the
 * two static sorts, which parse the string join time and fid as numbers.
 */
package com.selsario.digit.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@DatabaseTable(tableName = Group.DB_NAME)
public class Group extends BaseModel {

	/**
	 * This is the table name for the DatabaseTable annotation, and the FIELD_ constants below are
	 * the column names, so renaming one changes the schema.
	 */
	public static final String DB_NAME = "group";

	public static final String FIELD_ICON = "icon";
	public static final String FIELD_BANNER = "banner";
	public static final String FIELD_DESCRIPTION = "description";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_MEMBERNUM = "membernum";
	public static final String FIELD_FID = "fid";
	public static final String FIELD_ISJOIN = "isjoin";
	public static final String FIELD_THREADS = "threads";
	public static final String FIELD_ISLOOKED = "islooked";

	/**
	 * ORMLite assigns this key on insert, and copy leaves it alone so the destination keeps its
	 * own row.
	 */
	@DatabaseField(generatedId = true)
	int row;

	@DatabaseField(canBeNull = false, columnName = FIELD_ICON)
	private String icon = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_BANNER)
	private String banner = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_DESCRIPTION)
	private String description = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_NAME)
	private String name = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_MEMBERNUM)
	private String membernum = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_FID)
	private String fid = "";

	@DatabaseField(canBeNull = false, columnName = FIELD_ISJOIN)
	private String isjoin = "0";

	@DatabaseField(canBeNull = false, columnName = FIELD_THREADS)
	private String threads = "0";

	/**
	 * This field has no DatabaseField annotation, so ORMLite neither stores nor loads it and it
	 * lives only in memory, though copy and sortGroupByJoindateline still use it.
	 */
	private String joindateline = "0";

	@DatabaseField(canBeNull = false, columnName = FIELD_ISLOOKED)
	private String islooked = "0";

	public String getThreads() {
		return threads;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}

	public String getIsjoin() {
		return isjoin;
	}

	public void setIsjoin(String isjoin) {
		this.isjoin = isjoin;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getBanner() {
		return this.banner;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setMembernum(String membernum) {
		this.membernum = membernum;
	}

	public String getMembernum() {
		return this.membernum;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFid() {
		return this.fid;
	}

	public String getJoindateline() {
		return joindateline;
	}

	public void setJoindateline(String joindateline) {
		this.joindateline = joindateline;
	}

	public String getIslooked() {
		return islooked;
	}

	public void setIslooked(String islooked) {
		this.islooked = islooked;
	}

	/**
	 * The inherited version starts at 0, and copy later overwrites it with the source's value.
	 */
	public Group() {
		this.version = 0;
	}

	/**
	 * Every value except row is copied from group2 into group, so the first argument is the
	 * destination; both must be non-null or the first call throws NullPointerException.
	 */
	public static void copy(Group group, Group group2) {
		group.setBanner(group2.getBanner());
		group.setDescription(group2.getDescription());
		group.setFid(group2.getFid());
		group.setIcon(group2.getIcon());
		group.setIsjoin(group2.getIsjoin());
		group.setMembernum(group2.getMembernum());
		group.setName(group2.getName());
		group.setThreads(group2.getThreads());
		group.setVersion(group2.getVersion());
		group.setJoindateline(group2.getJoindateline());
		group.setIslooked(group2.getIslooked());
	}

	// Sorts by join time, most recent first.
	public static void sortGroupByJoindateline(ArrayList<Group> this_group) {
		// A null list or one with fewer than two elements is already ordered, so it comes back
		// untouched.
		if (this_group == null || this_group.size() < 2)
			return;
		Comparator<Group> file_compare = new Comparator<Group>() {
			@Override
			public int compare(Group group1, Group group2) {
				long time1 = 0, time2 = 0;
				try {
					time1 = Long.parseLong(group1.getJoindateline());
					time2 = Long.parseLong(group2.getJoindateline());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This returns 1 when time1 is smaller, so larger values sort first, and comparing
				// rather than subtracting avoids casting a long difference to int. For "200"
				// against "100" it gives -1, which puts "200" ahead.
				return (time1 == time2 ? 0 : (time1 < time2 ? 1 : -1));
			}
		};
		// Collections.sort is stable, so groups with equal join times keep their previous relative
		// order.
		Collections.sort(this_group, file_compare);
	}

	// Sorts by numeric fid, highest first.
	public static void sortGroupByFid(ArrayList<Group> this_group) {
		if (this_group == null || this_group.size() < 2)
			return;
		Comparator<Group> file_compare = new Comparator<Group>() {
			@Override
			public int compare(Group group1, Group group2) {
				// Each fid is parsed in its own try, so an unparseable one counts as 0 on its own:
				// "12" against "x" compares 12 with 0 and returns -1, so "12" comes first.
				int time1 = 0, time2 = 0;
				try {
					time1 = Integer.parseInt(group1.getFid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					time2 = Integer.parseInt(group2.getFid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (time1 == time2 ? 0 : (time1 < time2 ? 1 : -1));
			}
		};
		Collections.sort(this_group, file_compare);
	}
}
