/*
 * Base for ORMLite models, adding a nullable version column that defaults to 0; queryFilter
 * extends a where clause so only rows with version at least 0 match.
 */
package com.selsario.digit.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class BaseModel {
	public final static String FIELD_VERSION = "version";
	
	@DatabaseField(columnName = FIELD_VERSION, canBeNull = true)
	public int version = 0;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	public static void queryFilter(Where<?, Integer> where) {
		if (null == where) {
			return;
		}
		
		// If getStatement throws, and() is skipped and the version test is added alone.
		try {
			where.getStatement();
			where.and();
		} catch(Exception e) {
			
		}
		try {
			where.ge(FIELD_VERSION, 0);
		} catch (SQLException e) {
			
		}
	}
	
	public void update(UpdateBuilder<?, ?> builder) {
		
	}
}
