/*
 * Shows the signed-in user's profile screen: name, role label, avatar and point rankings, with
 * entries to profile editing, password change, rules, about pages, role switching and logout.
 * fillView sets the avatar and role controls from the shared user object, then starts two server
 * requests; when the ranking reply parses, fillData chooses which counters to show by user type.
 * Tapping the avatar opens a chooser whose camera or gallery result goes to the system crop
 * action, and the cropped image, kept in one file named in initView, is uploaded by
 * updatePhotoIcon. Role switching and logout both rewrite the stored "user" or "userType"
 * preferences before clearing the activity stack.
 */
package com.lorvidex.adienergy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.global.AbActivityManager;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.model.AbResult;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.db.model.PointRank;
import com.lorvidex.adienergy.utils.HttpUtil;
import com.lorvidex.adienergy.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersonalCenterActivity extends BaseActivity {
	/**
	 * Kept so the anonymous listeners below can pass the activity as a Context without qualifying
	 * this.
	 */
	Context context=this;
	@AbIocView(id = R.id.circleimageview)
	CircleImageView circleimageview;
	@AbIocView(id = R.id.ranking_number)
	TextView ranking_number;
	@AbIocView(id = R.id.ranking_number_year)
	TextView ranking_number_year;
	@AbIocView(id = R.id.sign_in_number)
	TextView sign_in_number;
	@AbIocView(id = R.id.username)
	TextView username;
	@AbIocView(id = R.id.usertype)
	TextView usertype;
	@AbIocView(id = R.id.main_first)
	RelativeLayout person_information;
	@AbIocView(id = R.id.main_second)
	RelativeLayout change_password;
	@AbIocView(id = R.id.main_three)
	RelativeLayout about_app;
	@AbIocView(id = R.id.rl_role)
	RelativeLayout rl_role;
	@AbIocView(id = R.id.rl_role2)
	RelativeLayout rl_role2;
	@AbIocView(id = R.id.main_five)
	RelativeLayout exit;
	@AbIocView(id = R.id.tv_back1)
	TextView tv_back;
	@AbIocView(id = R.id.iv_qcode)
	ImageView iv_qcode;
	@AbIocView(id = R.id.love_number)
	TextView love_number;
	@AbIocView(id = R.id.love_number_pic)
	ImageView love_number_pic;
	@AbIocView(id = R.id.love_number_layout)
	LinearLayout love_number_layout;
	@AbIocView(id = R.id.tv_change_role)
	TextView tv_change_role;

    @AbIocView(id = R.id.rl_1)
    RelativeLayout rl_1;
    @AbIocView(id = R.id.rl_2)
    RelativeLayout rl_2;
    @AbIocView(id = R.id.tv_name2)
    TextView tv_name2;
    @AbIocView(id = R.id.rl_3)
    RelativeLayout rl_3;
    @AbIocView(id = R.id.tv_title1)
    TextView tv_title;

	/**
	 * Filled only by a successful getPointsRank reply; fillData dereferences it for types 1 to 4,
	 * so fillData must run only after that reply.
	 */
	private PointRank pointRank;
	public static final int NONE = 0;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: 1 for the
	 * camera, 2 for the gallery pick, 3 for the crop result.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Last image produced by the crop step; updatePhotoIcon's success handler shows this bitmap
	 * instead of reloading the avatar from the server.
	 */
	private Bitmap photo = null;
	/**
	 * Set once in initView, so camera output, crop output and upload all go through the same file
	 * returned by getPicture.
	 */
	private String ImageName = "";

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_person_new);
	}

	@Override
	public void initView() {
	    tv_title.setVisibility(View.GONE);
		// Account plus the thread's CPU-time milliseconds, e.g. account abc and 1234 gives
		// abc_1234.png.
		ImageName = user.getUserAccount()+"_"+SystemClock.currentThreadTimeMillis()+".png";
	}

	@Override
	public void setListener() {
		circleimageview.setOnClickListener(this);
		person_information.setOnClickListener(this);
		change_password.setOnClickListener(this);
		about_app.setOnClickListener(this);
		rl_role.setOnClickListener(this);
		rl_role2.setOnClickListener(this);
		exit.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		love_number_layout.setOnClickListener(this);
		iv_qcode.setOnClickListener(this);
		tv_change_role.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		String role="";
		String currentType="";
		switch (v.getId()) {
		case R.id.iv_qcode:
			Intent intent1 = new Intent(context, TrainerCheckInActivity.class);
			startActivity(intent1);
			break;
		case R.id.tv_back1:
			onBackPressed();
			break;
            case R.id.circleimageview:
            showChoose();
            break;
            case R.id.tv_change_role:
            // The stored userType lists the roles this account can switch between, separated by
            // commas, and only the first two entries are used. Example: stored "2,3" with current
            // type "2" switches to "3"; any current type not equal to the first entry switches to
            // "2". Without a comma nothing happens.
            role=AbSharedUtil.getString(context, "userType");
            currentType=user.getUserType();
            if(!AbStrUtil.isEmpty(role)){
                if(role.contains(",")){
                    String[] split = role.split(",");
                    if(currentType.equals(split[0])){
                        role=split[1];
                        ChangeToMainActivity(role);
                    }else{
                        role=split[0];
                        ChangeToMainActivity(role);
                    }

                }
            }

            break;
            case R.id.main_first:
            intent = new Intent(context, PersonInformationActivity.class);
            startActivity(intent);
            break;
            case R.id.main_second:
            intent = new Intent(context, ChangePasswordActivity.class);
            startActivity(intent);
            break;
            case R.id.rl_role:
            intent = new Intent(context, AboutAppActivity.class);
            startActivity(intent);
            break;
            case R.id.rl_role2:
            intent = new Intent(context, AboutAppActivity.class);
            // Opens the same page as rl_role, told apart only by the "role" extra set to "role2".
            intent.putExtra("role", "role2");
            startActivity(intent);
            break;
            case R.id.main_three:
            intent = new Intent(context, RuleDescriptionActivity.class);
            startActivity(intent);
            break;
            case R.id.main_five:
            exit();
            break;
		default:

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads user whenever HttpUtil.getUser returns one and keeps the previous object
		// otherwise, then refreshes the shown name.
		if (HttpUtil.getUser(context) != null) user = HttpUtil.getUser(context);
		username.setText(user.getUserNameCN());
	}

	/**
	 * 退出登录
	 */
	@SuppressWarnings("deprecation")
	private void exit() {

		AbDialogUtil.showAlertDialog(this, "退出登录", "是否退出当前用户？",
				new AbAlertDialogFragment.AbDialogOnClickListener() {
					@Override
					public void onPositiveClick() {

						Intent intent = new Intent();
						// The account goes to the login screen as the "Mobile" extra.
						intent.putExtra("Mobile", user.getUserAccount());
						intent.setClass(PersonalCenterActivity.this,
								LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Both keys are removed before the stack is cleared; they are the same
						// keys fillView reads and ChangeToMainActivity writes.
						AbSharedUtil.remove(context, "userType");
						AbSharedUtil.remove(context, "user");
						startActivity(intent);
						AbActivityManager.getInstance().clearAllActivity();
					}

					@Override
					public void onNegativeClick() {
					}
				});
	}

	@Override
	public void fillView() {

		if (!AbStrUtil.isEmpty(user.getUserImage())) {
			// Every '~' is stripped from the server image path before it is appended to
			// WEB_URL_IMG; with no image the layout's default avatar stays.
			String url = Constant.WEB_URL_IMG
					+ user.getUserImage().replace("~", "");
			AbImageLoader.getInstance(context).display(circleimageview, url,
					R.drawable.ic_launcher);
		}
		// The change-role button shows only when a userType list is stored. "345".contains is a
		// substring test, so types "3", "4" and "5" get the Training label and others the Running
		// label.
		String role = AbSharedUtil.getString(context, "userType");
		if(!AbStrUtil.isEmpty(role)){
			tv_change_role.setVisibility(View.VISIBLE);
			if("345".contains(user.getUserType())){
				tv_change_role.setText("进入Training");
			}else{
				tv_change_role.setText("进入Running");
			}

		}else{
			tv_change_role.setVisibility(View.GONE);
		}
		
		// The second about entry is shown only for types 3, 4 and 5.
		if("3".equals(user.getUserType())||"4".equals(user.getUserType())||"5".equals( user.getUserType())){
			rl_role2.setVisibility(View.VISIBLE);
		}else{
			rl_role2.setVisibility(View.GONE);
		}
		username.setText(user.getUserNameCN());
		// Both requests are asynchronous; fillData runs later from the ranking reply, not here.
		getPointsRank();
		getCurrentPoints();
	}

	public void fillData() {
		// Every branch sets love_number_layout, iv_qcode, rl_1 to rl_3 and usertype. Types 1, 3
		// and 4 read monthly points, type 2 the yearly like figures, types 5 and 6 nothing from
		// pointRank. A type with no case leaves the views as laid out.
		switch (user.getUserType()) {
		case "1":
			sign_in_number.setText(pointRank.getTrainerMonthPoints());
			love_number_layout.setVisibility(View.INVISIBLE);
			iv_qcode.setVisibility(View.INVISIBLE);

            rl_1.setVisibility(View.VISIBLE);
            rl_2.setVisibility(View.GONE);
            rl_3.setVisibility(View.GONE);

			usertype.setText("会员");
			break;
		case "2":
			love_number_layout.setVisibility(View.VISIBLE);
			iv_qcode.setVisibility(View.VISIBLE);

            rl_1.setVisibility(View.GONE);
            rl_2.setVisibility(View.VISIBLE);
            tv_name2.setText("本年点赞排名");
			// Trainers reuse ranking_number for the yearly like ranking, with tv_name2 relabelled
			// to match.
			ranking_number.setText(pointRank.getTrainerYearLikeRanking());
			love_number.setText(pointRank.getTrainerYearLike());
            rl_3.setVisibility(View.GONE);

			usertype.setText("Trainer 教练");
			break;
		case "3":
            sign_in_number.setText(pointRank.getRunningMonthPoints());
            love_number_layout.setVisibility(View.INVISIBLE);
            iv_qcode.setVisibility(View.INVISIBLE);

            rl_1.setVisibility(View.VISIBLE);
            rl_2.setVisibility(View.VISIBLE);
            rl_3.setVisibility(View.VISIBLE);
            ranking_number.setText(pointRank.getRunningMonthRanking());
            ranking_number_year.setText(pointRank.getRunningYearRanking());
			usertype.setText("Runner 跑者");
			break;
		case "4":
            sign_in_number.setText(pointRank.getRunningMonthPoints());
            love_number_layout.setVisibility(View.INVISIBLE);
            iv_qcode.setVisibility(View.INVISIBLE);

            rl_1.setVisibility(View.VISIBLE);
            rl_2.setVisibility(View.GONE);
            rl_3.setVisibility(View.GONE);
			usertype.setText("Running Group 跑团");
			break;
		case "5":
            love_number_layout.setVisibility(View.INVISIBLE);
            iv_qcode.setVisibility(View.INVISIBLE);

            rl_1.setVisibility(View.GONE);
            rl_2.setVisibility(View.GONE);
            rl_3.setVisibility(View.GONE);

            usertype.setText("Runbase工作人员");
			break;
		case "6":
            love_number_layout.setVisibility(View.INVISIBLE);
            iv_qcode.setVisibility(View.INVISIBLE);

            rl_1.setVisibility(View.GONE);
            rl_2.setVisibility(View.GONE);
            rl_3.setVisibility(View.GONE);

            usertype.setText("adiTainer工作人员");
			break;
		}
	}

	// 获取用户的积分排行
	public void getPointsRank() {
		JsonParams json = new JsonParams();
		// No parameters are added here; the reply's result message is itself a PointRank JSON
		// string, parsed in a second step.
		HttpUtil.postHttp(this, Constant.WEB_URL_USERPOINT, json,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbResult result = (AbResult) AbJsonUtil.fromJson(
								content, AbResult.class);
						AbLogUtil.d("clay", "积分：" + content);
						// Code 200 means success. An unparsable reply gives a null result and is
						// ignored, as are transport failures; other codes toast the server message
						// with "!" appended.
						if (result != null && result.getResultCode() == 200) {// 成功
							pointRank = AbJsonUtil.fromJson(
									result.getResultMessage(), PointRank.class);
							if (pointRank != null) {
								fillData();
							}
						} else if (result != null) {
							AbToastUtil.showToast(PersonalCenterActivity.this,
									result.getResultMessage() + "!");
						}
					}
				});
	}

	public void getCurrentPoints() {
		JsonParams json = new JsonParams();
		// Account and module type are sent as UserAccount and PointType.
		json.put("UserAccount", user.getUserAccount());
		json.put("PointType", user.getMoudleType());
		HttpUtil.postHttp(this, Constant.WEB_URL_USERCURRENTPOINT, json,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
										  Throwable error) {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbResult result = (AbResult) AbJsonUtil.fromJson(
								content, AbResult.class);
						if (result != null && result.getResultCode() == 200) {// 成功
							result.getResultMessage().split("\\|");
						} else if (result != null) {
							AbToastUtil.showToast(PersonalCenterActivity.this,
									result.getResultMessage() + "!");
						}
					}
				});
	}

	protected void ChangeToMainActivity(String role) {
		// The auto-login flag and new role are written into the stored user JSON before the
		// switch.
		user.setAutoLogin(1);
		user.setUserType(role);
		AbSharedUtil.putString(context, "user", AbJsonUtil.toJson(user));


		// Types 3, 4 and 5 all open MainRunbaseActivity. Any other value starts nothing, yet
		// clearAllActivity below still runs.
		switch (role) {
			case "1":
				Intent studentIntent = new Intent(context,
						MainSudentActivity.class);
				startActivity(studentIntent);
				break;
			case "2":
				Intent trainerIntent = new Intent(context,
						MainTrainerActivity.class);
				startActivity(trainerIntent);
				break;
			case "3":
				Intent runnerIntent = new Intent(context,
						MainRunbaseActivity.class);
				startActivity(runnerIntent);
				break;
			case "4":
				Intent groupIntent = new Intent(context,
						MainRunbaseActivity.class);
				startActivity(groupIntent);
				break;
			case "5":
				Intent staffIntent = new Intent(context,
						MainRunbaseActivity.class);
				startActivity(staffIntent);
				break;
			default:
				break;
		}
		AbActivityManager.getInstance().clearAllActivity();
	}

	/**
	 * 选择头图片
	 */
	private void showChoose() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View mView = inflater.inflate(R.layout.dialog_button_listview, null);
		AbDialogUtil.showDialog(mView);
		ListView listView = (ListView) mView.findViewById(R.id.list);
		// Position 0 is camera capture; any other position opens the gallery picker.
		String[] mStrings = new String[] { "拍照上传", "本地上传" };
		ArrayAdapter adapter = new ArrayAdapter(context,
				R.layout.dialog_list_item, mStrings);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image into getPicture's file, which
					// onActivityResult then sends to crop.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(getPicture()));
					startActivityForResult(intent, PHOTOHRAPH);
					AbDialogUtil.removeDialog(context);
				} else {
					Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
							null);
					intentFromGallery.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							IMAGE_UNSPECIFIED);
					startActivityForResult(intentFromGallery, PHOTOZOOM);
					AbDialogUtil.removeDialog(context);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored at all three steps.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTOHRAPH:
				// The camera result carries no image, so the photo is taken from the file named by
				// ImageName.
				startPhotoZoom(Uri.fromFile(getPicture()));
				break;
			case PHOTOZOOM:
				// The gallery returns the chosen image's URI in data; without data the chain stops
				// here.
				if (data != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case PHOTORESOULT:
				// With "return-data" set, the cropped bitmap arrives in the "data" extra. It is
				// written over the same file as PNG, which is lossless, so the quality value of
				// 100 has no effect. A crop app that hands back no bitmap has written that file
				// itself (EXTRA_OUTPUT), so the bitmap is read from it.
				Bundle extras = data == null ? null : data.getExtras();
				File temp = getPicture();
				// 将操作完成的文件重新复制到原来的文件里
				photo = extras == null ? null : (Bitmap) extras.getParcelable("data");
				if (photo == null) {
					photo = BitmapFactory.decodeFile(temp.getPath());
				} else {
					try {
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(temp));
						photo.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
						AbToastUtil.showToast(context, "头像修改失败");
						// break leaves the switch, so no upload happens when writing the file
						// fails.
						break;
					}
				}
				// The file's own name becomes the form key of the upload.
				updatePhotoIcon(temp.getName(), temp);
				break;
			}
		}

	}

	/**
	 * Multipart request with UserAccount and the image file. On code 200 the returned message
	 * becomes the new userImage path and is persisted with the user before photo is shown; other
	 * codes toast the server message, and transport failures toast a fixed text. The progress
	 * dialog spans start to finish.
	 */
	private void updatePhotoIcon(String fileName, File file) {
		AbRequestParams param = new AbRequestParams();
		param.put("UserAccount", user.getUserAccount());
		param.put(fileName, file);
		HttpUtil.postHttp(context, Constant.WEB_URL_UPLOADAVATAR, param,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						showProgressDialog("正在更新中...");
					}

					@Override
					public void onFinish() {
						removeDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(context, "头像修改失败");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbResult result = AbJsonUtil.fromJson(content,
								AbResult.class);
						if (result != null && result.getResultCode() == 200) {
							user.setUserImage(result.getResultMessage());
							AbSharedUtil.putString(context, "user",
									                    AbJsonUtil.toJson(user));
							circleimageview.setImageBitmap(photo);
							AbToastUtil.showToast(context, "头像修改成功");
						} else if (result != null) {
							AbToastUtil.showToast(context,
									result.getResultMessage());
						}
					}

				});
	}

	// 头像图片文件，位于图片下载目录
	private File getPicture() {
		File temp;
		// The avatar file lives in the image download directory reported by AbFileUtil.
		String path = AbFileUtil.getImageDownloadDir(context);
		temp = new File(path, ImageName);
		return temp;
	}

	private void startPhotoZoom(Uri uri) {

		// Asks the system crop action for a square 150x150 result, both as a returned bitmap and
		// written to getPicture's file, which onActivityResult handles under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPicture()));
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
}
