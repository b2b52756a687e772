/*
 * Collects the second registration step: name, sex, city and province, birth date and e-mail, two
 * required consent boxes and an optional push subscription. It posts them with the mobile number
 * and password passed in the launching Intent. When the Intent's user JSON carries a non-empty
 * account, fillView asks through UserInfoDialog whether to reuse it. Accepting sets isMyPersonal,
 * prefills the form and switches the submit endpoint from the new-user one to the complete-info
 * one. Clicks route through onClick: sex opens the chooser from showDialog, city or province opens
 * the address dialog, date opens the date dialog, and submit runs checkInput before
 * registerdetail.
 */
package com.lorvidex.adienergy.activity;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.dao.CityDao;
import com.lorvidex.adienergy.db.model.City;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.User;
import com.lorvidex.adienergy.dialog.ChangeAddressDialog;
import com.lorvidex.adienergy.dialog.ChangeDateDialog;
import com.lorvidex.adienergy.dialog.RegisterSuccessDialog;
import com.lorvidex.adienergy.dialog.UserInfoDialog;
import com.lorvidex.adienergy.utils.HttpUtil;

import java.util.Calendar;

public class RegisterDetailActivity extends BaseActivity {

	Context ctx = this;
	@AbIocView(id = R.id.registerdetail)
	TextView registerdetail;
	@AbIocView(id = R.id.registerdetail_name)
	EditText registerdetail_name;
	@AbIocView(id = R.id.registerdetail_sex)
	TextView registerdetail_sex;
	@AbIocView(id = R.id.registerdetail_city)
	TextView registerdetail_city;
	@AbIocView(id = R.id.registerdetail_province)
	TextView registerdetail_province;
	@AbIocView(id = R.id.registerdetail_date)
	TextView registerdetail_date;
	@AbIocView(id = R.id.registerdetail_email)
	EditText registerdetail_email;

	@AbIocView(id = R.id.cb_procel)
	CheckBox cb_procel;
	@AbIocView(id = R.id.cb_procel2)
	CheckBox cb_procel2;
	@AbIocView(id = R.id.cb_push)
	CheckBox cb_push;

	@AbIocView(id = R.id.tv_title)
	TextView tv_title;
	@AbIocView(id = R.id.tv_back)
	TextView tv_back;
	@AbIocView(id = R.id.tv_right)
	TextView tv_right;

	@AbIocView(id = R.id.tv_protocol)
	TextView tv_protocol;

	@AbIocView(id = R.id.tv_protocol2)
	TextView tv_protocol2;

	/**
	 * Labels for the sex chooser; registerdetail maps the first label to "1" and any other text to
	 * "2", so their order matters.
	 */
	private String[] sex;

	/**
	 * passwd and phoneNumber come from the Intent extras "passwd" and "Mobile"; phoneNumber is
	 * sent as both Mobile and UserAccount and is also handed to the success dialog.
	 */
	private String passwd;
	private String phoneNumber;
	/**
	 * HTML texts from the extras, rendered into the two scrolling protocol views in fillView.
	 */
	private String protocol, protocol2;
	/**
	 * Raw user JSON from the extras and its parsed User; the JSON string itself is what
	 * UserInfoDialog receives, and user stays null when the Intent has no extras.
	 */
	private String userinfo;
	private User user;
	/**
	 * Set only by the answer to UserInfoDialog; it picks the submit endpoint and turns on the
	 * birthday lock.
	 */
	private boolean isMyPersonal;
	/**
	 * City chosen in the address dialog or looked up from the returning user's city code;
	 * registerdetail reads its city and province codes from here, not from the text fields.
	 */
	private City mCity;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_registerdetail);

		// Without extras every value here stays null, including user, so fillView skips the
		// returning-user dialog.
		if (getIntent().getExtras() != null) {
			phoneNumber = getIntent().getExtras().getString("Mobile");
			passwd = getIntent().getExtras().getString("passwd");
			protocol = getIntent().getExtras().getString("protocol");
			protocol2 = getIntent().getExtras().getString("protocol2");
			userinfo = getIntent().getExtras().getString("userinfo");
			user = (User) AbJsonUtil.fromJson(userinfo, User.class);
		}
		sex = new String[] { "男", "女" };

	}

	@Override
	public void initView() {
		tv_title.setText("立即注册");
	}

	@Override
	public void setListener() {
		registerdetail.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		registerdetail_sex.setOnClickListener(this);
		registerdetail_city.setOnClickListener(this);
		registerdetail_province.setOnClickListener(this);
		registerdetail_date.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Today's date, used only as the starting value of the date dialog.
		Calendar c = Calendar.getInstance();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.registerdetail_sex:

			showDialog(registerdetail_sex, sex);
			break;
		case R.id.registerdetail_province:
		// Both address fields open the same dialog, and one selection fills both fields at once
		// and stores the City for its codes.
		case R.id.registerdetail_city:
			final ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(
					this);
			mChangeAddressDialog.show();
			mChangeAddressDialog.setTitleName("选择城市");
			// 保存选择结果
			mChangeAddressDialog
					.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {

						@Override
						public void onClick(City city) {
							mCity = city;
							registerdetail_city.setText(city.getCITY_NAME());
							registerdetail_province.setText(city
									.getPROVINCE_NAME());
						}
					});

			break;
		case R.id.registerdetail_date:
			// 防止被更改
			if (isMyPersonal && user.getBirthdayCanUpdate() != null)
				if (user.getBirthdayCanUpdate().toString().equals("0")) {
					// A returning user whose BirthdayCanUpdate reads "0" cannot reopen the picker;
					// the click is ignored, matching the gray text set in fillView.
					return;
				}
			ChangeDateDialog startTimeDialog = new ChangeDateDialog(this);
			// Calendar.MONTH counts from 0, so 1 is added; in March MONTH is 2 and the dialog
			// receives 3.
			startTimeDialog.setDate(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			startTimeDialog.show();

			startTimeDialog.setBirthdayListener(new ChangeDateDialog.OnBirthListener() {

				@Override
				public void onClick(String year, String month, String day) {
					// The picked parts are joined as year-month-day and passed through
					// AbStrUtil.dateTimeFormat; this displayed text is what registerdetail later
					// sends as Birthday.
					registerdetail_date.setText(AbStrUtil.dateTimeFormat(
							year + "-" + month + "-" + day).trim());
				}
			});
			break;
		case R.id.registerdetail:
			// Submission goes ahead only when every checkInput rule passes; checkInput shows its
			// own toast otherwise.
			if (checkInput()) {
				registerdetail();
			}
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the request from the form and the Intent values and posts it. mCity must be non-null;
	 * in this class the city text is only set together with a non-null mCity, and checkInput
	 * requires that text.
	 */
	private void registerdetail() {
		JsonParams params = new JsonParams();
		params.put("Mobile", phoneNumber);
		params.put("UserName", registerdetail_name.getText().toString());
		params.put("Birthday", registerdetail_date.getText().toString());
		params.put("CityCode", mCity.getCITY_CODE());
		params.put("ProvinceCode", mCity.getPROVINCE_CODE());
		params.put("Sex", registerdetail_sex.getText().toString().equals("男") ? "1"
				: "2"); // 1为男 2为女
		params.put("UserAccount", phoneNumber);

		// The push box is the only optional checkbox; it becomes Yes or No, while the two consent
		// boxes must be checked before this method runs.
		params.put("SubScriptionStatus", cb_push.isChecked() ? "Yes" : "No");
		params.put("Email", registerdetail_email.getText().toString());

		params.put("Password", passwd);
		// Fields this screen does not collect are still sent, with empty values.
		params.put("Language", "");
		params.put("NativePlace", "");
		params.put("Address", "");
		params.put("ZipCode", "");
		params.put("ClubCode", "");
		params.put("SportHobby", "");

		String Url;
		// isMyPersonal, set by the UserInfoDialog answer, selects which endpoint receives the same
		// parameters.
		if (isMyPersonal) {
			Url = Constant.WEB_URL_UserRegisterCompleteInfo;// 老用户
		} else {
			Url = Constant.WEB_URL_UserRegisterInfo;// 新用户
		}

		HttpUtil.postHttp2(ctx, Url, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						showProgressDialog("正在完善注册信息，请稍后...");
					}

					@Override
					public void onFinish() {
						removeDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Request failures show the raw response content as a toast.
						AbToastUtil.showToast(ctx, content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// A 200 result code opens RegisterSuccessDialog with the phone number; any
						// other parsed code shows the server's message, and unparsable content
						// shows nothing.
						AbResult result = (AbResult) AbJsonUtil.fromJson(content,
								AbResult.class);
						if (result != null && result.getResultCode() == 200) {
							RegisterSuccessDialog dialog = new RegisterSuccessDialog(
									ctx, R.style.FullHeightDialog,phoneNumber);
							dialog.show();
						} else if (result != null) {
							AbToastUtil.showToast(ctx,result.getResultMessage());
						}
					}
				});

	}

	@Override
	public void fillView() {
		tv_protocol.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The protocol texts are HTML from the Intent, and each scrolls inside its own view.
		tv_protocol.setText(Html.fromHtml(protocol));

		tv_protocol2.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_protocol2.setText(Html.fromHtml(protocol2));

		// A parsed user with a non-empty account counts as returning; the dialog cannot be closed
		// by back or an outside tap, so the user must answer it.
		if (user != null && !"".equals(user.getUserAccount())) { // 老用户
			UserInfoDialog dialog = new UserInfoDialog(this,
					R.style.FullHeightDialog, userinfo);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setClickListener(new UserInfoDialog.ButtonClickListener() {

				@Override
				public void onClick(boolean isSure) {
					// Declining leaves isMyPersonal false, so the form stays empty and the
					// new-user endpoint is used.
					isMyPersonal = isSure;
					if (isMyPersonal) { // 同意
						registerdetail_name.setText(user.getUserNameCN());
						// Sex "1" shows the first label and any other value shows the second,
						// mirroring the mapping in registerdetail.
						registerdetail_sex.setText("1".equals(user.getSex()) ? "男"
								: "女");
						// The city is resolved by code from the local database; when no row
						// matches, mCity stays null and both address fields stay blank, so
						// checkInput will ask for a city.
						mCity = CityDao.getInstance(RegisterDetailActivity.this)
								.getCityByCode(user.getUserCity());
						if (mCity != null) {
							registerdetail_city.setText(mCity.getCITY_NAME());
							registerdetail_province.setText(mCity
									.getPROVINCE_NAME());
						}
						registerdetail_date.setText(user.getBirthday());
						registerdetail_email.setText(user.getEmail());

						if (isMyPersonal)
							if (user.getBirthdayCanUpdate() != null) {
								// Graying the date only signals the lock; the click itself is
								// blocked in onClick.
								if (user.getBirthdayCanUpdate().toString()
										.equals("0")) {
									registerdetail_date
											.setTextColor(ctx.getResources()
													.getColor(R.color.gray));
								}
							}
					}
				}
			});
			dialog.show();
		}

	}

	/**
	 * Runs the checks in order and stops at the first failure with its toast: both consent boxes,
	 * then name, sex, city, birth date, e-mail presence and e-mail format. Province has no check
	 * of its own because it is filled together with city.
	 */
	public boolean checkInput() {
		if (!cb_procel.isChecked()) {
			AbToastUtil.showToast(ctx, "请阅读并同意adiClub的使用条款及隐私政策！");
			return false;
		}
		if (!cb_procel2.isChecked()) {
			AbToastUtil.showToast(ctx, "阅读且同意adidas runbase免责申明！");
			return false;
		}
		if (isEmpty(registerdetail_name)) {
			AbToastUtil.showToast(ctx, "请填写您的姓名！");
			return false;
		}
		if (isEmpty(registerdetail_sex)) {
			AbToastUtil.showToast(ctx, "请选择您的性别！");
			return false;
		}
		if (isEmpty(registerdetail_city)) {
			AbToastUtil.showToast(ctx, "请选择您的城市！");
			return false;
		}
		if (isEmpty(registerdetail_date)) {
			AbToastUtil.showToast(ctx, "请选择您的出生日期！");
			return false;
		}
		if (isEmpty(registerdetail_email)) {
			AbToastUtil.showToast(ctx, "请填写您的电子邮箱！");
			return false;
		}
		if (!AbStrUtil
				.isEmail(registerdetail_email.getText().toString())) {
			AbToastUtil.showToast(ctx, "请填写正确格式的电子邮箱！");
			return false;
		}
		return true;
	}

	/**
	 * Shows a bottom sheet whose buttons write the chosen label into view. It needs at least two
	 * choices and uses a third only when one is given; every button, including cancel, removes the
	 * sheet.
	 */
	public void showDialog(final TextView view, final String... choice) {

		final View mView = mInflater.inflate(R.layout.view_course_type, null);
		LinearLayout choice_one_layout = (LinearLayout) mView
				.findViewById(R.id.choice_one_layout);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) choice_one_layout
				.getLayoutParams();
		// The sheet row takes the inherited width field, so it spans that width.
		params.width = width;

		choice_one_layout.setLayoutParams(params);
		AbDialogUtil.showDialog(mView, Gravity.BOTTOM);

		TextView btn_1 = (TextView) mView.findViewById(R.id.btn_1);
		TextView btn_2 = (TextView) mView.findViewById(R.id.btn_2);
		TextView btn_3 = (TextView) mView.findViewById(R.id.btn_3);
		View line = mView.findViewById(R.id.line);
		TextView btn_cancel = (TextView) mView.findViewById(R.id.btn_cancel);

		btn_1.setText(choice[0]);
		btn_2.setText(choice[1]);

		// The third button and its divider are made visible only for three or more choices;
		// btn_3's listener reads choice[2], which exists only in that case.
		if (choice.length > 2) {
			btn_3.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			btn_3.setText(choice[2]);

		}

		btn_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.setText(choice[0]);
				AbDialogUtil.removeDialog(mView);
			}
		});

		btn_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.setText(choice[1]);
				AbDialogUtil.removeDialog(mView);
			}
		});

		btn_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.setText(choice[2]);
				AbDialogUtil.removeDialog(mView);
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(mView);
			}
		});

	}

}
