/*
 * Builds the server endpoint strings. A base address is read once from a system property, the data
 * sync handler path is added to it, and then an action name is appended for each operation. Every
 * value is computed when the class is first loaded.
 */
package com.lorvidex.adienergy.common;

public class Constant {
	/**
	 * Read from the "adienergy.server" system property, with a built-in default; this happens only
	 * when the class loads.
	 */
	public static String WEB_URL_IMG=System.getProperty("adienergy.server", "https://service.example");
	
	/**
	 * Every endpoint is WEB_URL plus an action name, so WEB_URL_USERLOGIN ends in
	 * "/EnergyAPI/EnercyDataSync.ashx?Action=UserLogin".
	 */
	public static String WEB_URL =WEB_URL_IMG + "/EnergyAPI/EnercyDataSync.ashx?Action=";

	/**
	 * These fields are not final, but each was copied at class load, so assigning a new WEB_URL
	 * later does not change any of them.
	 */
	public static String WEB_URL_USERLOGIN = WEB_URL + "UserLogin";

	public static String WEB_URL_GETREGISTERSMS = WEB_URL + "GetRegisterSMS";

	public static String WEB_URL_USERREGISTER = WEB_URL + "UserRegister";

	public static String WEB_URL_USERCOMPLETEINFO = WEB_URL + "UserCompleteInfo";
	
	public static String WEB_URL_UserRegisterInfo = WEB_URL + "UserRegisterInfo";
	
	public static String WEB_URL_UserRegisterCompleteInfo = WEB_URL + "UserRegisterCompleteInfo";


	public static String WEB_URL_CHANGEPWD = WEB_URL + "ChangePwd";

	public static String WEB_URL_GETPWD = WEB_URL + "GetPwd";

	public static String WEB_URL_GETCITY = WEB_URL + "GetCity";

	public static String WEB_URL_GETSTORE = WEB_URL + "GetStore";

	public static String WEB_URL_CREATECOURSE = WEB_URL + "CreateCourse";

	public static String WEB_URL_UPDATECOURSE = WEB_URL + "UpdateCourse";

	public static String WEB_URL_DELETECOURSE = WEB_URL + "DeleteCourse";

	public static String WEB_URL_STUDENTCHECKIN = WEB_URL + "StudentCheckIn";

	public static String WEB_URL_STUDENDTRAINERLIKE = WEB_URL + "StudendTrainerLike";

	public static String WEB_URL_GETCOURSE = WEB_URL + "GetCourse";

	public static String WEB_URL_GETMYCOURSE = WEB_URL + "GetMyCourse";

	public static String WEB_URL_CREATERUNNING = WEB_URL + "CreateRunning";

	public static String WEB_URL_UPDATERUNNING = WEB_URL + "UpdateRunning";

	public static String WEB_URL_DELETERUNNING = WEB_URL + "DeleteRunning";

	public static String WEB_URL_RUNNINGCHECKIN = WEB_URL + "RunningCheckIn";

	public static String WEB_URL_RUNNINGBOOKING = WEB_URL + "RunningBooking";

	public static String WEB_URL_GETMYRUNNING = WEB_URL + "GetMyRunning";

	public static String WEB_URL_GETMYBOOKINGRUNNING = WEB_URL + "GetMyBookingRunning";

	public static String WEB_URL_GETRUNNING = WEB_URL + "GetRunning";

	public static String WEB_URL_USERPOINTFLOW = WEB_URL + "UserPointFlow";

	public static String WEB_URL_POINTRANK = WEB_URL + "PointRank";

	public static String WEB_URL_USERCURRENTPOINT = WEB_URL + "UserCurrentPoint";

	public static String WEB_URL_GETGIFTBYTYPE = WEB_URL + "GetGiftByType";

	public static String WEB_URL_GIFTREDEMPTION = WEB_URL + "GiftRedemption";

	public static String WEB_URL_GIFTCONFIRM = WEB_URL + "GiftConfirm";

	public static String WEB_URL_GETAWARD = WEB_URL + "GetAward";

	public static String WEB_URL_AWARD = WEB_URL + "Award";

	public static String WEB_URL_GETRULEDESCRIPTION = WEB_URL + "GetRuleDescription";

	public static String WEB_URL_GETUSERMANUAL = WEB_URL + "GetUserManual";


	public static String WEB_URL_GETCOURSEBYMONTH = WEB_URL + "GetCourseByMonth";

	public static String WEB_URL_GETALLTRAINER = WEB_URL + "GetAllTrainer";


	public static String WEB_URL_LIKERANK = WEB_URL + "LikeRank";

	public static String WEB_URL_USERPOINT= WEB_URL + "UserPoint";

	public static String WEB_URL_GetWeChat=WEB_URL + "GetWeChat";
	
	public static String WEB_URL_GETALLRUNGROUP = WEB_URL + "GetAllRunGroup";
	public static String WEB_URL_GETCONFIRMGIFT=WEB_URL + "GetToConfirmGift";
	public static String WEB_URL_UPLOADAVATAR=WEB_URL + "UploadAvatar";
	public static String WEB_URL_GETSPORTHOBBY=WEB_URL + "GetSportHobby";
	public static String WEB_URL_GetAwardGift=WEB_URL + "GetAwardGift";
	public static String WEB_URL_AwardGift=WEB_URL + "AwardGift";
	
	/**
	 * Resolves to the same string as WEB_URL_GETAWARD, and the next field to the same string as
	 * WEB_URL_AWARD.
	 */
	public static String WEB_URL_RUNNINGLOTTERY=WEB_URL+"GetAward";
	public static String WEB_URL_RUNNINGLOTTERYACTION=WEB_URL+"Award";
}
