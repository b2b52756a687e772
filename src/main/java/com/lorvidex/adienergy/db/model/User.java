/*
 * Holds a user's profile as thirteen string fields: account, city, Chinese name, type, QR code id,
 * photo, address, birthday, email, sports hobby, zip code, sex and a flag for whether the birthday
 * can be changed. Every getter returns the stored field and every setter overwrites it without
 * checks. Most accessors appear above the field declarations, which Java allows because members
 * are resolved anywhere in the class.
 */
package com.lorvidex.adienergy.db.model;

/**
 *
 * 方法说明：用户信息。
 *
 */
public class User {
	
    // Login ID
	private String UserAccount;

	public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String userAccount) {
        UserAccount = userAccount;
    }

    public String getUserCity() {
        return UserCity;
    }

    public void setUserCity(String userCity) {
        UserCity = userCity;
    }

    public String getUserNameCN() {
        return UserNameCN;
    }

    public void setUserNameCN(String userNameCN) {
        UserNameCN = userNameCN;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String qRCode) {
        QRCode = qRCode;
    }

    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String userImage) {
        UserImage = userImage;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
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

    public String getSportsHobby() {
        return SportsHobby;
    }

    public void setSportsHobby(String sportsHobby) {
        SportsHobby = sportsHobby;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    /**
     * The flag is a string, not a boolean, so callers must compare its text; its values are not
     * interpreted here.
     */
    public String getBirthdayCanUpdate() {
        return BirthdayCanUpdate;
    }

    public void setBirthdayCanUpdate(String birthdayCanUpdate) {
        BirthdayCanUpdate = birthdayCanUpdate;
    }

    /**
     * Field declarations resume here, below the accessors that use them; only UserAccount is
     * declared above.
     */
    private String UserCity;

	// 姓名
	private String UserNameCN;
	
	// 用户类型
	private String UserType;
	
	// 二维码ID
	private String QRCode;
	
	// 用户头像
	private String UserImage;

	//住址
	private String Address;
	
	//生日
	private String Birthday;

	//邮箱
	private String Email;

	//运动爱好
	private String SportsHobby;
	
	//邮编
	private String ZipCode;
	
	/**
	 * Sex has no fixed set of values; any string, including null, is stored.
	 */
	private String Sex;
	
	//生日是否可以修改
	private String BirthdayCanUpdate;

	

	@Override
	public String toString() {
		// BirthdayCanUpdate is the only field left out of this output, so a printed User does not
		// show whether the birthday may be changed.
		return "User [UserAccount=" + UserAccount + ", UserCity=" + UserCity
				+ ", UserNameCN=" + UserNameCN + ", UserType=" + UserType + ", QRCode=" + QRCode + ", UserImage=" + UserImage + ", Address="
				+ Address + ", Birthday=" + Birthday + ", Email=" + Email + ", SportsHobby=" + SportsHobby + ", ZipCode=" + ZipCode + ", Sex="
				+ Sex + "]";
	}
	
}
