/*
 * Scans a QR code with the back camera and posts a check-in for it: a course check-in when the
 * user's module type is "0", and an activity check-in otherwise. The camera is opened on resume
 * and released on pause. Its preview starts once both the camera and the surface exist, in
 * whichever order they arrive. Frames come one at a time through one-shot preview callbacks, and
 * each frame without a code asks for the next. A decoded code stops scanning and sends the
 * request. Success shows a dialog that finishes the screen when dismissed; failure shows the
 * message and a button that resumes scanning.
 */
package com.zijunlin.Zxing;

import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.model.AbResult;
import com.ab.util.AbDateUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorvidex.adienergy.R;
import com.lorvidex.adienergy.common.BaseActivity;
import com.lorvidex.adienergy.common.Constant;
import com.lorvidex.adienergy.db.model.JsonParams;
import com.lorvidex.adienergy.dialog.RunningCheckInDialog;
import com.lorvidex.adienergy.dialog.TrainerLikeDialog;
import com.lorvidex.adienergy.utils.HttpUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * 扫码打卡：会员扫描教练的二维码签到课程，跑者和跑团扫描活动的二维码打卡
 */
public class CheckInActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	@AbIocView(id = R.id.preview_view)
	SurfaceView preview_view;
	@AbIocView(id = R.id.tv_hint)
	TextView tv_hint;
	@AbIocView(id = R.id.txtResult)
	TextView txtResult;
	@AbIocView(id = R.id.btn_cancel)
	TextView btn_cancel;
	@AbIocView(id = R.id.btn_continue)
	TextView btn_continue;

	private Camera camera;
	/**
	 * Set and cleared by the surface callbacks; startPreview needs both this flag and an open
	 * camera, so whichever of openCamera and surfaceCreated runs second is the one that starts the
	 * preview.
	 */
	private boolean hasSurface = false;
	/**
	 * True while frames are decoded; false from a decoded code until the user scans again.
	 */
	private boolean scanning = true;
	/**
	 * One reader is reused for every frame, so it is reset after each decode attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	/**
	 * "0": course check-in with a trainer's QR code; "1": activity check-in with a run's QR code.
	 */
	private String moudleType;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_checkin);
	}

	@Override
	public void initView() {
		// Read once at setup; any value other than "0", including null, is treated as activity
		// check-in here and in onScanned.
		moudleType = user.getMoudleType();
		if ("0".equals(moudleType)) {
			tv_hint.setText("请扫描教练的签到二维码");
		} else {
			tv_hint.setText("请扫描活动的签到二维码");
		}
		// Hidden until a check-in fails; showFailure reveals it and restartScan hides it again.
		btn_continue.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		btn_cancel.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
		preview_view.getHolder().addCallback(this);
	}

	@Override
	public void fillView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_continue:
			restartScan();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		// The camera is released before the activity pauses and set to null, so the next onResume
		// opens a fresh one.
		closeCamera();
		super.onPause();
	}

	/**
	 * Opens the back camera and asks for frames. Without a camera (none, busy, or no permission)
	 * the screen stays with a message.
	 */
	private void openCamera() {
		// A camera already held is kept, so a second call opens nothing.
		if (camera != null) {
			return;
		}
		try {
			// Camera.open() returns null when there is no back-facing camera, and throws when the
			// camera is busy or permission is denied; both cases end in the message below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			txtResult.setText("无法打开相机，请检查相机权限");
			AbToastUtil.showToast(this, "无法打开相机，请检查相机权限");
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous picture focus is set only when the device lists it; otherwise the default
			// focus mode stays.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
		} catch (RuntimeException e) {
			// The camera's default parameters still give frames.
		}
		// The screen is portrait and the back camera's frames are landscape.
		camera.setDisplayOrientation(90);
		// If a decoded code stopped scanning before a pause, resuming shows the preview without
		// decoding; only restartScan turns decoding back on.
		if (scanning) {
			camera.setOneShotPreviewCallback(this);
		}
		startPreview();
	}

	private void startPreview() {
		if (camera == null || !hasSurface) {
			return;
		}
		try {
			camera.setPreviewDisplay(preview_view.getHolder());
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			txtResult.setText("无法打开相机，请检查相机权限");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The frame callback is cleared before the preview stops and the camera is released,
			// so no further frame is delivered for this camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * One preview frame (NV21: the first width*height bytes are the luminance). A frame without a
	 * QR code asks for the next one.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Frames that arrive after a code was decoded are dropped while scanning is false.
		if (!scanning || data == null || cam == null) {
			return;
		}
		String text = null;
		try {
			Camera.Size size = cam.getParameters().getPreviewSize();
			// A buffer shorter than the luminance plane is skipped and treated like a frame
			// without a code; for a 640x480 preview, this means fewer than 307200 bytes.
			if (data.length >= size.width * size.height) {
				// The whole frame is the crop area and is not mirrored.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
						0, 0, size.width, size.height, false);
				text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			}
		} catch (ReaderException e) {
			// No readable QR code in this frame.
		} finally {
			// Runs after both success and failure, so a failed attempt leaves no state in the
			// shared reader.
			reader.reset();
		}
		if (text != null) {
			onScanned(text);
		} else if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * 扫描结果：按用户模块类型进行课程签到或活动打卡
	 *
	 * @param text 二维码内容：教练的用户id或活动id
	 */
	public void onScanned(final String text) {
		// Cleared first so that frames already in flight are ignored; openCamera also does not
		// restart decoding while this is false.
		scanning = false;
		txtResult.setText(text);
		final boolean isCourse = "0".equals(moudleType);
		JsonParams params = new JsonParams();
		// The code's text is sent as TrainerId for a course and as RunningId for an activity; the
		// time has minute precision.
		params.put(isCourse ? "TrainerId" : "RunningId", text);
		params.put("CheckInTime", AbDateUtil.getStringByFormat(new Date(), "yyyy-MM-dd HH:mm"));
		String url = isCourse ? Constant.WEB_URL_STUDENTCHECKIN : Constant.WEB_URL_RUNNINGCHECKIN;
		HttpUtil.postHttp(this, url, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				showProgressDialog("打卡中,请稍后...");
			}

			@Override
			public void onFinish() {
				removeDialog();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showFailure(content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				AbResult result = AbJsonUtil.fromJson(content, AbResult.class);
				// A body that does not parse into an AbResult is reported as a plain failure.
				if (result == null) {
					showFailure("打卡失败！");
				} else if (result.getResultCode() == 200) {
					txtResult.setText("打卡成功！");
					// Course: Msg is "<ClassId>|<Points>"; activity: Msg is the points.
					if (isCourse) {
						// For a course, the scanned text is also passed to the dialog.
						TrainerLikeDialog dialog = new TrainerLikeDialog(CheckInActivity.this,
								R.style.FullHeightDialog, result.getResultMessage(), text);
						dialog.setOnDismissListener(finishOnDismiss);
						dialog.show();
					} else {
						RunningCheckInDialog dialog = new RunningCheckInDialog(CheckInActivity.this,
								R.style.FullHeightDialog, result.getResultMessage());
						dialog.setOnDismissListener(finishOnDismiss);
						dialog.show();
					}
				} else {
					showFailure(result.getResultMessage());
				}
			}
		});
	}

	/**
	 * Closing the success dialog ends the check-in.
	 */
	private final DialogInterface.OnDismissListener finishOnDismiss = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			finish();
		}
	};

	/**
	 * Shows the message; the user may scan again with btn_continue.
	 */
	private void showFailure(String message) {
		// Scanning stays off after a failure until the user presses btn_continue.
		AbToastUtil.showToast(this, message);
		txtResult.setText(message);
		btn_continue.setVisibility(View.VISIBLE);
	}

	private void restartScan() {
		scanning = true;
		txtResult.setText("");
		btn_continue.setVisibility(View.GONE);
		// With no camera held, nothing is registered here; the next openCamera registers because
		// scanning is now true.
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}
}
