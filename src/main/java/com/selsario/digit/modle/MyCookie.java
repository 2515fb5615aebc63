/*
 * Holds one stored cookie as a row of the ORMLite table "myCookie", with every attribute,
 * including expiry and the secure, http-only and host-only flags, kept as a string. The public
 * column-name constants let query code refer to the same names the field annotations use. Callers
 * fill an instance through the setters and read it back through the getters.
 */
package com.selsario.digit.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "myCookie")
public class MyCookie extends BaseModel {

    /**
     * Same text as the table name in the class annotation; the FIELD_ constants repeat the column
     * names so queries can refer to them by constant.
     */
    public static final String DB_NAME = "myCookie";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_VALUE = "value";
    public static final String FIELD_DOMAIN = "domain";
    public static final String FIELD_PATH = "path";
    public static final String FIELD_EXPIRES = "expires";
    public static final String FIELD_SECURE = "secure";
    public static final String FIELD_HTTPONLY = "httpOnly";
    public static final String FIELD_HOSTONLY = "hostOnly";

    /**
     * ORMLite assigns this id when the row is inserted, so a new object has no meaningful value
     * here until it is saved.
     */
    @DatabaseField(generatedId = true)
    int row;
    /**
     * Each non-null column starts as "", so a freshly built cookie can be stored as it is; the
     * setters pass null straight through, and null would break that constraint.
     */
    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    private String name = "";
    @DatabaseField(columnName = FIELD_VALUE, canBeNull = false)
    private String value = "";
    @DatabaseField(columnName = FIELD_DOMAIN, canBeNull = false)
    private String domain = "";
    @DatabaseField(columnName = FIELD_PATH, canBeNull = false)
    private String path = "";
    /**
     * The only column declared nullable, so a cookie with no expiry can be stored with null here.
     */
    @DatabaseField(columnName = FIELD_EXPIRES, canBeNull = true)
    private String expires = "";
    /**
     * The flag is text rather than a boolean, so whatever string the caller sets is stored and
     * returned unchanged.
     */
    @DatabaseField(columnName = FIELD_SECURE, canBeNull = false)
    private String secure = "";
    @DatabaseField(columnName = FIELD_HTTPONLY, canBeNull = false)
    private String httpOnly = "";
    @DatabaseField(columnName = FIELD_HOSTONLY, canBeNull = false)
    private String hostOnly = "";

    /**
     * ORMLite builds rows through a no-argument constructor; this one also sets the version field
     * inherited from BaseModel to 0.
     */
    public MyCookie(){
        version = 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getExpires() {
        return this.expires;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }

    public String getSecure() {
        return this.secure;
    }

    public String getHttpOnly() {
        return httpOnly;
    }

    public void setHttpOnly(String httpOnly) {
        this.httpOnly = httpOnly;
    }

    public String getHostOnly() {
        return hostOnly;
    }

    public void setHostOnly(String hostOnly) {
        this.hostOnly = hostOnly;
    }

    /**
     * Only expiry, name and value appear, in that order, separated by spaces.
     */
    @Override
    public String toString() {
        return "MyCookie1111 : " + this.getExpires() + " " + this.getName() + " " + this.getValue();
    }
}
