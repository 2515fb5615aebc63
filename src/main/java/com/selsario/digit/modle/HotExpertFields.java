/*
 * Defines one persisted record of string-valued profile attributes that arrives as a JSON object
 * and is stored as a row in an ORMLite table. Each FIELD_ constant names both the JSON key read by
 * jsonObject2Model and the column its matching field maps to, so one string ties the incoming JSON
 * to the schema. jsonObject2Model builds a fresh instance from JSON, and copy moves all fifty
 * attribute values from one instance onto another. Neither path touches the generated row id or
 * the inherited version value.
 */
package com.selsario.digit.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The table name is written here as a literal that happens to equal DB_NAME; the annotation does
 * not reference the constant, so renaming the table means changing both.
 */
@DatabaseTable(tableName = "hotExpertFields")
public class HotExpertFields extends BaseModel {
	/**
	 * Same text as the tableName literal above; if the two drift apart, code that uses this
	 * constant would name a table other than the one ORMLite maps this class to.
	 */
	public static final String DB_NAME = "hotExpertFields";

	/**
	 * Each key below is used twice: as the columnName of a field and as the key passed to
	 * getString in jsonObject2Model. Changing a value therefore changes the database column and
	 * the expected JSON key at once, so existing tables and incoming JSON would no longer line up.
	 * The same order repeats in the field declarations, in jsonObject2Model and in copy, which
	 * makes a missing entry easy to spot when comparing the lists.
	 */
	public static final String FIELD_RESIDEPROVINCE = "resideprovince";
	public static final String FIELD_CONSTELLATION = "constellation";
	public static final String FIELD_REASON = "reason";
	public static final String FIELD_POSTS = "posts";
	public static final String FIELD_THREADS = "threads";
	public static final String FIELD_INTEREST = "interest";
	public static final String FIELD_REGDATE = "regdate";
	public static final String FIELD_TAOBAO = "taobao";
	public static final String FIELD_GENDER = "gender";
	public static final String FIELD_DIGESTPOSTS = "digestposts";
	public static final String FIELD_OCCUPATION = "occupation";
	public static final String FIELD_MSN = "msn";
	public static final String FIELD_RESIDECOMMUNITY = "residecommunity";
	public static final String FIELD_IDCARDTYPE = "idcardtype";
	public static final String FIELD_IDCARD = "idcard";
	public static final String FIELD_AVATAR = "avatar";
	public static final String FIELD_AVATAR_MIDDLE = "avatar_middle";
	public static final String FIELD_BIO = "bio";
	public static final String FIELD_COMPANY = "company";
	/**
	 * The extcredits keys are declared out of numeric order (4, 3, 2, 1, 8, 7, 6, then 5 after
	 * mobile), and that order repeats in the fields, in jsonObject2Model and in copy, so adding or
	 * removing one means editing all four places.
	 */
	public static final String FIELD_EXTCREDITS4 = "extcredits4";
	public static final String FIELD_EXTCREDITS3 = "extcredits3";
	public static final String FIELD_EXTCREDITS2 = "extcredits2";
	public static final String FIELD_EXTCREDITS1 = "extcredits1";
	public static final String FIELD_EXTCREDITS8 = "extcredits8";
	public static final String FIELD_EXTCREDITS7 = "extcredits7";
	public static final String FIELD_EXTCREDITS6 = "extcredits6";
	public static final String FIELD_MOBILE = "mobile";
	public static final String FIELD_EXTCREDITS5 = "extcredits5";
	public static final String FIELD_POSITION = "position";
	public static final String FIELD_BIRTHMONTH = "birthmonth";
	public static final String FIELD_BIRTHDAY = "birthday";
	public static final String FIELD_RESIDECITY = "residecity";
	public static final String FIELD_CREDITS = "credits";
	public static final String FIELD_GRADUATESCHOOL = "graduateschool";
	public static final String FIELD_EDUCATION = "education";
	public static final String FIELD_UNITPRICE = "unitprice";
	public static final String FIELD_ZODIAC = "zodiac";
	public static final String FIELD_SHOWNOTE = "shownote";
	public static final String FIELD_RESIDEDIST = "residedist";
	public static final String FIELD_FIELD1 = "field1";
	public static final String FIELD_QQ = "qq";
	public static final String FIELD_SITE = "site";
	public static final String FIELD_ZIPCODE = "zipcode";
	public static final String FIELD_SHOWCREDIT = "showcredit";
	public static final String FIELD_AVATAR_BIG = "avatar_big";
	public static final String FIELD_BIRTHYEAR = "birthyear";
	public static final String FIELD_ALIPAY = "alipay";
	public static final String FIELD_ADDRESS = "address";
	public static final String FIELD_REALNAME = "realname";
	public static final String FIELD_TELEPHONE = "telephone";

	@DatabaseField(generatedId = true)
	int row;

	/**
	 * No-arg constructor, which ORMLite needs in order to instantiate objects when reading rows
	 * and which jsonObject2Model uses to start each parse.
	 */
	public HotExpertFields() {
		super();
		// Runs after the superclass constructor, so a new instance starts at version 0 whatever
		// the superclass set for the inherited field.
		this.version = 0;
	}

	/**
	 * Every column below is a String that starts as the empty string, so a freshly constructed
	 * instance already satisfies canBeNull = false. ORMLite then declares the column NOT NULL, so
	 * passing null to any setter and later saving would be rejected by the database.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_RESIDEPROVINCE)
	private String resideprovince = "";// 居住省
	@DatabaseField(canBeNull = false, columnName = FIELD_CONSTELLATION)
	private String constellation = "";// 星座
	@DatabaseField(canBeNull = false, columnName = FIELD_REASON)
	private String reason = "";
	/**
	 * Counts such as posts and threads are kept as text exactly as the JSON supplied them, so
	 * summing or comparing them needs parsing first, and SQL ordering on the column is lexical:
	 * "9" sorts after "10".
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_POSTS)
	private String posts = "";// 发帖数
	@DatabaseField(canBeNull = false, columnName = FIELD_THREADS)
	private String threads = "";// 主题帖
	@DatabaseField(canBeNull = false, columnName = FIELD_INTEREST)
	private String interest = "";
	/**
	 * Kept in whatever text form the JSON uses; nothing in this class parses it, so sorting rows
	 * by this column compares strings character by character.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_REGDATE)
	private String regdate = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_TAOBAO)
	private String taobao = "";// taobao帐户
	@DatabaseField(canBeNull = false, columnName = FIELD_GENDER)
	private String gender = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_DIGESTPOSTS)
	private String digestposts = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_OCCUPATION)
	private String occupation = "";// 职业
	@DatabaseField(canBeNull = false, columnName = FIELD_MSN)
	private String msn = "";// 微软MSN
	@DatabaseField(canBeNull = false, columnName = FIELD_RESIDECOMMUNITY)
	private String residecommunity = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_IDCARDTYPE)
	private String idcardtype = "";// 证件类型
	@DatabaseField(canBeNull = false, columnName = FIELD_IDCARD)
	private String idcard = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_AVATAR)
	private String avatar = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_AVATAR_MIDDLE)
	private String avatar_middle = "";// 用户头像中图
	@DatabaseField(canBeNull = false, columnName = FIELD_BIO)
	private String bio = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_COMPANY)
	private String company = "";// 公司
	@DatabaseField(canBeNull = false, columnName = FIELD_EXTCREDITS4)
	private String extcredits4 = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_EXTCREDITS3)
	private String extcredits3 = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_EXTCREDITS2)
	private String extcredits2 = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_EXTCREDITS1)
	private String extcredits1 = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_EXTCREDITS8)
	private String extcredits8 = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_EXTCREDITS7)
	private String extcredits7 = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_EXTCREDITS6)
	private String extcredits6 = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_MOBILE)
	private String mobile = "";// 手机号
	@DatabaseField(canBeNull = false, columnName = FIELD_EXTCREDITS5)
	private String extcredits5 = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_POSITION)
	private String position = "";
	/**
	 * Birth year, month and day are three independent strings; nothing here checks that together
	 * they form a valid date.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_BIRTHMONTH)
	private String birthmonth = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_BIRTHDAY)
	private String birthday = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_RESIDECITY)
	private String residecity = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_CREDITS)
	private String credits = "";// 积分
	@DatabaseField(canBeNull = false, columnName = FIELD_GRADUATESCHOOL)
	private String graduateschool = "";// 毕业院校
	@DatabaseField(canBeNull = false, columnName = FIELD_EDUCATION)
	private String education = "";// 学历
	/**
	 * Stored as text; a value such as "12.50" stays a string, and this class does no decimal or
	 * currency handling.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_UNITPRICE)
	private String unitprice = "";// 酬金
	@DatabaseField(canBeNull = false, columnName = FIELD_ZODIAC)
	private String zodiac = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_SHOWNOTE)
	private String shownote = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_RESIDEDIST)
	private String residedist = "";// 居住区
	@DatabaseField(canBeNull = false, columnName = FIELD_FIELD1)
	private String field1 = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_QQ)
	private String qq = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_SITE)
	private String site = "";// 个人访问地址
	@DatabaseField(canBeNull = false, columnName = FIELD_ZIPCODE)
	private String zipcode = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_SHOWCREDIT)
	private String showcredit = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_AVATAR_BIG)
	private String avatar_big = "";// 用户头像大图
	@DatabaseField(canBeNull = false, columnName = FIELD_BIRTHYEAR)
	private String birthyear = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_ALIPAY)
	private String alipay = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_ADDRESS)
	private String address = "";// 详细地址
	@DatabaseField(canBeNull = false, columnName = FIELD_REALNAME)
	private String realname = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_TELEPHONE)
	private String telephone = "";// 电话

	/**
	 * The setters and getters below are plain assignments and reads with no validation, trimming
	 * or null check; whatever a caller passes, including null or an empty string, is stored as-is
	 * and returned unchanged.
	 */
	public void setResideprovince(String resideprovince) {
		this.resideprovince = resideprovince;
	}

	public String getResideprovince() {
		return resideprovince;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}

	public String getPosts() {
		return posts;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}

	public String getThreads() {
		return threads;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getInterest() {
		return interest;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setTaobao(String taobao) {
		this.taobao = taobao;
	}

	public String getTaobao() {
		return taobao;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGender() {
		return gender;
	}

	public void setDigestposts(String digestposts) {
		this.digestposts = digestposts;
	}

	public String getDigestposts() {
		return digestposts;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getMsn() {
		return msn;
	}

	public void setResidecommunity(String residecommunity) {
		this.residecommunity = residecommunity;
	}

	public String getResidecommunity() {
		return residecommunity;
	}

	public void setIdcardtype(String idcardtype) {
		this.idcardtype = idcardtype;
	}

	public String getIdcardtype() {
		return idcardtype;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * The accessor names keep the underscore of the field name (setAvatar_middle,
	 * getAvatar_middle), unlike the camel-case names used for the other fields.
	 */
	public void setAvatar_middle(String avatar_middle) {
		this.avatar_middle = avatar_middle;
	}

	public String getAvatar_middle() {
		return avatar_middle;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getBio() {
		return bio;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany() {
		return company;
	}

	public void setExtcredits4(String extcredits4) {
		this.extcredits4 = extcredits4;
	}

	public String getExtcredits4() {
		return extcredits4;
	}

	public void setExtcredits3(String extcredits3) {
		this.extcredits3 = extcredits3;
	}

	public String getExtcredits3() {
		return extcredits3;
	}

	public void setExtcredits2(String extcredits2) {
		this.extcredits2 = extcredits2;
	}

	public String getExtcredits2() {
		return extcredits2;
	}

	public void setExtcredits1(String extcredits1) {
		this.extcredits1 = extcredits1;
	}

	public String getExtcredits1() {
		return extcredits1;
	}

	public void setExtcredits8(String extcredits8) {
		this.extcredits8 = extcredits8;
	}

	public String getExtcredits8() {
		return extcredits8;
	}

	public void setExtcredits7(String extcredits7) {
		this.extcredits7 = extcredits7;
	}

	public String getExtcredits7() {
		return extcredits7;
	}

	public void setExtcredits6(String extcredits6) {
		this.extcredits6 = extcredits6;
	}

	public String getExtcredits6() {
		return extcredits6;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setExtcredits5(String extcredits5) {
		this.extcredits5 = extcredits5;
	}

	public String getExtcredits5() {
		return extcredits5;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPosition() {
		return position;
	}

	public void setBirthmonth(String birthmonth) {
		this.birthmonth = birthmonth;
	}

	public String getBirthmonth() {
		return birthmonth;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setResidecity(String residecity) {
		this.residecity = residecity;
	}

	public String getResidecity() {
		return residecity;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public String getCredits() {
		return credits;
	}

	public void setGraduateschool(String graduateschool) {
		this.graduateschool = graduateschool;
	}

	public String getGraduateschool() {
		return graduateschool;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getEducation() {
		return education;
	}

	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}

	public String getUnitprice() {
		return unitprice;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public String getZodiac() {
		return zodiac;
	}

	public void setShownote(String shownote) {
		this.shownote = shownote;
	}

	public String getShownote() {
		return shownote;
	}

	public void setResidedist(String residedist) {
		this.residedist = residedist;
	}

	public String getResidedist() {
		return residedist;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public String getField1() {
		return field1;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getQq() {
		return qq;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getSite() {
		return site;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setShowcredit(String showcredit) {
		this.showcredit = showcredit;
	}

	public String getShowcredit() {
		return showcredit;
	}

	public void setAvatar_big(String avatar_big) {
		this.avatar_big = avatar_big;
	}

	public String getAvatar_big() {
		return avatar_big;
	}

	public void setBirthyear(String birthyear) {
		this.birthyear = birthyear;
	}

	public String getBirthyear() {
		return birthyear;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getRealname() {
		return realname;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTelephone() {
		return telephone;
	}

	/**
	 * Builds a new instance by reading all fifty keys with getString and handing each value to its
	 * setter, in declaration order. The result is all-or-nothing: if any key is absent, getString
	 * throws JSONException, the partly filled instance is dropped and null is returned, so callers
	 * must check for null. For example, an object that has every key except telephone passes
	 * through forty-nine setters and still yields null. A null jsonObject throws
	 * NullPointerException, which this method does not catch.
	 */
	public static HotExpertFields jsonObject2Model(JSONObject jsonObject) {
		// Declared outside the try so it stays in scope for the single return at the end.
		HotExpertFields modle = null;
		try {
			modle = new HotExpertFields();
			// Values are stored exactly as getString returns them, with no fallback to "". On
			// success every field initializer is therefore overwritten, so those defaults only
			// matter for instances not built through this method.
			modle.setResideprovince(jsonObject
					.getString(HotExpertFields.FIELD_RESIDEPROVINCE));
			modle.setConstellation(jsonObject
					.getString(HotExpertFields.FIELD_CONSTELLATION));
			modle.setReason(jsonObject.getString(HotExpertFields.FIELD_REASON));
			modle.setPosts(jsonObject.getString(HotExpertFields.FIELD_POSTS));
			modle.setThreads(jsonObject
					.getString(HotExpertFields.FIELD_THREADS));
			modle.setInterest(jsonObject
					.getString(HotExpertFields.FIELD_INTEREST));
			modle.setRegdate(jsonObject.getString(HotExpertFields.FIELD_REGDATE));
			modle.setTaobao(jsonObject.getString(HotExpertFields.FIELD_TAOBAO));
			modle.setGender(jsonObject.getString(HotExpertFields.FIELD_GENDER));
			modle.setDigestposts(jsonObject
					.getString(HotExpertFields.FIELD_DIGESTPOSTS));
			modle.setOccupation(jsonObject
					.getString(HotExpertFields.FIELD_OCCUPATION));
			modle.setMsn(jsonObject.getString(HotExpertFields.FIELD_MSN));
			modle.setResidecommunity(jsonObject
					.getString(HotExpertFields.FIELD_RESIDECOMMUNITY));
			modle.setIdcardtype(jsonObject
					.getString(HotExpertFields.FIELD_IDCARDTYPE));
			modle.setIdcard(jsonObject.getString(HotExpertFields.FIELD_IDCARD));
			modle.setAvatar(jsonObject.getString(HotExpertFields.FIELD_AVATAR));
			modle.setAvatar_middle(jsonObject
					.getString(HotExpertFields.FIELD_AVATAR_MIDDLE));
			modle.setBio(jsonObject.getString(HotExpertFields.FIELD_BIO));
			modle.setCompany(jsonObject.getString(HotExpertFields.FIELD_COMPANY));
			modle.setExtcredits4(jsonObject
					.getString(HotExpertFields.FIELD_EXTCREDITS4));
			modle.setExtcredits3(jsonObject
					.getString(HotExpertFields.FIELD_EXTCREDITS3));
			modle.setExtcredits2(jsonObject
					.getString(HotExpertFields.FIELD_EXTCREDITS2));
			modle.setExtcredits1(jsonObject
					.getString(HotExpertFields.FIELD_EXTCREDITS1));
			modle.setExtcredits8(jsonObject
					.getString(HotExpertFields.FIELD_EXTCREDITS8));
			modle.setExtcredits7(jsonObject
					.getString(HotExpertFields.FIELD_EXTCREDITS7));
			modle.setExtcredits6(jsonObject
					.getString(HotExpertFields.FIELD_EXTCREDITS6));
			modle.setMobile(jsonObject.getString(HotExpertFields.FIELD_MOBILE));
			modle.setExtcredits5(jsonObject
					.getString(HotExpertFields.FIELD_EXTCREDITS5));
			modle.setPosition(jsonObject
					.getString(HotExpertFields.FIELD_POSITION));
			modle.setBirthmonth(jsonObject
					.getString(HotExpertFields.FIELD_BIRTHMONTH));
			modle.setBirthday(jsonObject
					.getString(HotExpertFields.FIELD_BIRTHDAY));
			modle.setResidecity(jsonObject
					.getString(HotExpertFields.FIELD_RESIDECITY));
			modle.setCredits(jsonObject.getString(HotExpertFields.FIELD_CREDITS));
			modle.setGraduateschool(jsonObject
					.getString(HotExpertFields.FIELD_GRADUATESCHOOL));
			modle.setEducation(jsonObject
					.getString(HotExpertFields.FIELD_EDUCATION));
			modle.setUnitprice(jsonObject
					.getString(HotExpertFields.FIELD_UNITPRICE));
			modle.setZodiac(jsonObject.getString(HotExpertFields.FIELD_ZODIAC));
			modle.setShownote(jsonObject
					.getString(HotExpertFields.FIELD_SHOWNOTE));
			modle.setResidedist(jsonObject
					.getString(HotExpertFields.FIELD_RESIDEDIST));
			modle.setField1(jsonObject.getString(HotExpertFields.FIELD_FIELD1));
			modle.setQq(jsonObject.getString(HotExpertFields.FIELD_QQ));
			modle.setSite(jsonObject.getString(HotExpertFields.FIELD_SITE));
			modle.setZipcode(jsonObject.getString(HotExpertFields.FIELD_ZIPCODE));
			modle.setShowcredit(jsonObject
					.getString(HotExpertFields.FIELD_SHOWCREDIT));
			modle.setAvatar_big(jsonObject
					.getString(HotExpertFields.FIELD_AVATAR_BIG));
			modle.setBirthyear(jsonObject
					.getString(HotExpertFields.FIELD_BIRTHYEAR));
			modle.setAlipay(jsonObject.getString(HotExpertFields.FIELD_ALIPAY));
			modle.setAddress(jsonObject.getString(HotExpertFields.FIELD_ADDRESS));
			modle.setRealname(jsonObject
					.getString(HotExpertFields.FIELD_REALNAME));
			// Last read. The object is complete only if execution reaches the end of the try
			// block.
			modle.setTelephone(jsonObject
					.getString(HotExpertFields.FIELD_TELEPHONE));
		} catch (JSONException e) {
			// The exception is printed, not rethrown, so the caller gets null with no indication
			// of which key was missing or malformed.
			e.printStackTrace();
			// Discards the partly populated instance, so no object with some fields still at their
			// "" defaults is returned.
			modle = null;
		}
		// Either a fully populated instance or null, never a partial one.
		return modle;
	}

	/**
	 * Overwrites all fifty attribute values of target with those of source through getter and
	 * setter pairs, leaving row and the inherited version untouched, so target keeps its own
	 * database identity. String references are shared, which cannot cause aliasing problems
	 * because String is immutable. A null argument throws NullPointerException on first use, and
	 * passing the same instance as both leaves it unchanged. A newly added column must also be
	 * copied here, or target will keep its old value for it without any error.
	 */
	public static void copy(HotExpertFields target, HotExpertFields source) {
		target.setResideprovince(source.getResideprovince());
		target.setConstellation(source.getConstellation());
		target.setReason(source.getReason());
		target.setPosts(source.getPosts());
		target.setThreads(source.getThreads());
		target.setInterest(source.getInterest());
		target.setRegdate(source.getRegdate());
		target.setTaobao(source.getTaobao());
		target.setGender(source.getGender());
		target.setDigestposts(source.getDigestposts());
		target.setOccupation(source.getOccupation());
		target.setMsn(source.getMsn());
		target.setResidecommunity(source.getResidecommunity());
		target.setIdcardtype(source.getIdcardtype());
		target.setIdcard(source.getIdcard());
		target.setAvatar(source.getAvatar());
		target.setAvatar_middle(source.getAvatar_middle());
		target.setBio(source.getBio());
		target.setCompany(source.getCompany());
		// The extcredits values follow the same mixed order as elsewhere; the order has no effect
		// here because each assignment is independent of the others.
		target.setExtcredits4(source.getExtcredits4());
		target.setExtcredits3(source.getExtcredits3());
		target.setExtcredits2(source.getExtcredits2());
		target.setExtcredits1(source.getExtcredits1());
		target.setExtcredits8(source.getExtcredits8());
		target.setExtcredits7(source.getExtcredits7());
		target.setExtcredits6(source.getExtcredits6());
		target.setMobile(source.getMobile());
		target.setExtcredits5(source.getExtcredits5());
		target.setPosition(source.getPosition());
		target.setBirthmonth(source.getBirthmonth());
		target.setBirthday(source.getBirthday());
		target.setResidecity(source.getResidecity());
		target.setCredits(source.getCredits());
		target.setGraduateschool(source.getGraduateschool());
		target.setEducation(source.getEducation());
		target.setUnitprice(source.getUnitprice());
		target.setZodiac(source.getZodiac());
		target.setShownote(source.getShownote());
		target.setResidedist(source.getResidedist());
		target.setField1(source.getField1());
		target.setQq(source.getQq());
		target.setSite(source.getSite());
		target.setZipcode(source.getZipcode());
		target.setShowcredit(source.getShowcredit());
		target.setAvatar_big(source.getAvatar_big());
		target.setBirthyear(source.getBirthyear());
		target.setAlipay(source.getAlipay());
		target.setAddress(source.getAddress());
		target.setRealname(source.getRealname());
		target.setTelephone(source.getTelephone());
	}
}
