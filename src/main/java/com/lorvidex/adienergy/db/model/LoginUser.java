/*
 * Holds the signed-in user's profile: account, name, password, auto-login setting, user type, QR
 * code, city, avatar, contact details, hobbies, sex, points and a birthday-update flag. Most
 * members are plain accessors. The one with logic is getMoudleType, which derives the module type
 * from UserType and overwrites the stored MoudleType each time it is read.
 */
package com.lorvidex.adienergy.db.model;

/**
 * 
 * 个人信息实体类
 * @ClassName LoginUser
 */
public class LoginUser {
	
	// 个人账号
	private String UserAccount;

	// 姓名
	private String UserNameCN;
	
	// 密码
	private String password;
	
	// 是否自动登陆
	private int autoLogin;

	// 用户类型
	private String UserType;

	/**
	 * QRCode, Birthday, Email and Address are kept as strings, exactly as set.
	 */
	private String QRCode;

	// 个人城市
	private String UserCity;

	// 用户头像
	private String UserImage;
	
	// 模板类型
	private String MoudleType;


	private String Birthday;

	private String Email;

	private String Address;
	
	//郵編
	private String ZipCode;
	
	//運動愛好
	private String SportsHobby;
	//性別
	private String Sex;
	
	// 积分
	private String Points;
	
	// 生日是不是可以更新
	private String BirthdayCanUpdate;
	
	/**
	 * The setters store values as given, with no trimming or checks, so null and empty strings
	 * pass through unchanged.
	 */
	public String getUserAccount() {
		return UserAccount;
	}

	public void setUserAccount(String userAccount) {
		this.UserAccount = userAccount;
	}
	
	
	public String getUserNameCN() {
		return UserNameCN;
	}

	public void setUserNameCN(String userNameCN) {
		this.UserNameCN = userNameCN;
	}
	
	


	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	
	/**
	 * autoLogin is an int that defaults to 0; nothing here gives meaning to its values.
	 */
	public int getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}
	
	/**
	 * UserType drives getMoudleType and has to be non-null before that getter is called.
	 */
	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		this.UserType = userType;
	}

	public String getQRCode() {
		return QRCode;
	}

	public void setQRCode(String qRCode) {
		this.QRCode = qRCode;
	}

	public String getUserCity() {
		return UserCity;
	}

	public void setUserCity(String userCity) {
		this.UserCity = userCity;
	}

	public String getUserImage() {
		return UserImage;
	}

	public void setUserImage(String userImage) {
		this.UserImage = userImage;
	}

	

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	public String getSportsHobby() {
		return SportsHobby;
	}

	public void setSportsHobby(String sportsHobby) {
		SportsHobby = sportsHobby;
	}

	
	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	//判断页面加载类型
	
	
	public String getMoudleType() {
		// A switch on a null String throws NullPointerException, so a null UserType fails here.
		// UserType "3", "4" or "5" gives "1", while "1", "2", "6" or any other value gives "0";
		// for example, "7" falls to the default and gives "0".
		switch (UserType) {
		case "1":
			MoudleType="0";
			break;
		case "2":
			MoudleType="0";
			break;
		case "3":
			MoudleType="1";
			break;
		case "4":
			MoudleType="1";
			break;
		case "5":
			MoudleType="1";
			break;
		case "6":
			MoudleType="0";
			break;
		default:
			MoudleType="0";
			break;
		}
		// The result is also written to the field, so the value toString prints afterwards matches
		// this derived value.
		return MoudleType;
	}

	/**
	 * A value set here lasts only until the next call to getMoudleType, which replaces it with the
	 * value derived from UserType.
	 */
	public void setMoudleType(String moudleType) {
		MoudleType = moudleType;
	}

	
	
	

	

	/**
	 * Points is a string, so callers parse it before doing any arithmetic.
	 */
	public String getPoints() {
		return Points;
	}

	public void setPoints(String points) {
		Points = points;
	}

	
	/**
	 * BirthdayCanUpdate is a string flag; this class does not interpret it.
	 */
	public String getBirthdayCanUpdate() {
		return BirthdayCanUpdate;
	}

	public void setBirthdayCanUpdate(String birthdayCanUpdate) {
		BirthdayCanUpdate = birthdayCanUpdate;
	}

	@Override
	public String toString() {
		// Leaves out the password and BirthdayCanUpdate. The MoudleType shown is whatever was
		// last computed or set; printing does not recompute it.
		return "LoginUser [UserAccount=" + UserAccount + ", UserNameCN=" + UserNameCN + ", autoLogin=" +autoLogin 
				+ ", UserType=" + UserType + ", QRCode=" + QRCode + ", UserCity=" + UserCity + ", UserImage=" + UserImage + ", MoudleType=" + MoudleType + ", Birthday=" + Birthday + ", Email=" + Email + ", Address=" + Address + ", ZipCode="+ ZipCode 
				+", SportsHobby=" + SportsHobby 
				+ ", Sex=" + Sex 
				+ ", Points=" + Points 
				+ "]";
	}
}
