/*
 * Feedback form: the user types text (emoji refused, 255 characters at most) and picks a
 * square-cropped image, which is uploaded as soon as it is chosen. Submit then posts the text, the
 * stored "key" preference and the uploaded image's URL. The image travels from PictureSelector to
 * onActivityResult, then to a Handler message tagged with feedbackImgIndex, then to uploadImage. A
 * successful upload sets mString, and submit refuses to proceed until that has happened.
 */
package com.evnerix.togetherlol.activity.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.AdverBean;
import com.evnerix.togetherlol.bean.PostImageBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backImg;
	private TextView titleView;
	private EditText feedbackEdit;
	private ImageView image1View;
	private ImageView image2View;
	private ImageView image3View;
	private ImageView image4View;
	private TextView submitView;

	private SharedPreferences preferences;
	/**
	 * The "key" preference from file "tt", read in findViews and again on submit. uploadImage
	 * sends whichever value was read last.
	 */
	private String value;
	private String feedbackStr;
	private int width;
	/**
	 * Full URL of the last successfully uploaded image. It stays null until then, which makes
	 * submit show 请添加反馈图片.
	 */
	private String mString;
	private List<LocalMedia> mediaList;
	private final int REQUEST_FOR_FEEDBACKIMG = 1;
	/**
	 * Tags the picked image's Handler message. Only the value 1 is handled, which matches the
	 * single picker case in onClick.
	 */
	private int feedbackImgIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);

		findViews();
		setListeners();
	}

	private void findViews() {
		value = preferences.getString("key", "");

		width = getWindowManager().getDefaultDisplay().getWidth();

		backImg = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		feedbackEdit = (EditText) findViewById(R.id.et_feedback);
		// Filters run in array order, so the emoji filter can drop an insertion before the
		// 255-character cap is applied.
		feedbackEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(255)});
		image1View = (ImageView) findViewById(R.id.iv_feedback_img1);
		image2View = (ImageView) findViewById(R.id.iv_feedback_img2);
		image3View = (ImageView) findViewById(R.id.iv_feedback_img3);
		image4View = (ImageView) findViewById(R.id.iv_feedback_img4);
		submitView = (TextView) findViewById(R.id.iv_feedback_submit);

	}

	private void setListeners() {
		titleView.setText("产品反馈");

		backImg.setOnClickListener(this);
		image1View.setOnClickListener(this);
		image2View.setOnClickListener(this);
		image3View.setOnClickListener(this);
		image4View.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			ActivityTransition.playExitAnimation(this);
			break;

		case R.id.iv_feedback_img1:
			feedbackImgIndex = 1;
			// Opens the gallery for one image, cropped to 1:1 and compressed with the system
			// compressor. The result comes back to onActivityResult with request code
			// PictureConfig.CHOOSE_REQUEST.
			PictureSelector.create(this)
					.openGallery(PictureConfig.TYPE_IMAGE)
					.isZoomAnim(false)
					.enableCrop(true)// 是否裁剪 true or false
					.withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4
											// 1:1 可自定义
					.compress(true)// 是否压缩
					.compressMode(PictureConfig.SYSTEM_COMPRESS_MODE)// 系统自带 or
																		// 鲁班压缩
					.showCropGrid(false)// 是否显示裁剪矩形网格
					.selectionMode(PictureConfig.SINGLE)
					.forResult(PictureConfig.CHOOSE_REQUEST);
			break;

		case R.id.iv_feedback_submit:

			Map<String, Object> params = new HashMap<String, Object>();
			value = preferences.getString("key", "");
			// The text is trimmed and checked before the image, so when both are missing only the
			// text toast appears.
			feedbackStr = feedbackEdit.getText().toString().trim();
			if (TextUtils.isEmpty(feedbackStr)) {
				ToastUtil.show(this, "请输入反馈意见");
				return;
			}
			params.put("key", value);
			params.put("contentBack", feedbackStr);
			
			if (TextUtils.isEmpty(mString)) {
				ToastUtil.show(this, "请添加反馈图片");
				return;
			}
			params.put("imgBack", mString);
			submitFeedback(params);

			break;
		}
	}

	private void submitFeedback(final Map<String, Object> params) {
		// The post is started on a new thread, and the callback switches to the main thread for
		// the toasts. A nonzero ret shows the server's message, and a null parse result shows
		// nothing at all.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient.getInstance().post("https://api.server.example/dataapi/userfeedback/fedd", params, new HttpClient.StringCallback() {
					@Override
					public void onResponse(String response) {
						final AdverBean adBean = new Gson().fromJson(response, AdverBean.class);
						if (adBean != null) {
							if (adBean.getRet() == 0) {
								runOnUiThread(new Runnable() {
									public void run() {
										ToastUtil.show(FeedBackActivity.this, "反馈成功");
										finish();
										ActivityTransition.playExitAnimation(FeedBackActivity.this);
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										ToastUtil.show(FeedBackActivity.this, adBean.getMsg());
									}
								});
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 动态获取resultcode校验是否拍照或者裁剪
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. A canceled pick leaves the current image and mString
		// unchanged.
		switch (resultCode) {
		case RESULT_OK:
			int type = 0;
			switch (requestCode) {
			case PictureConfig.CHOOSE_REQUEST:
				// 图片选择结果回调
				mediaList = PictureSelector.obtainMultipleResult(data);
				LocalMedia media = null;
				// The loop keeps the last item's media and type. With single selection, that is
				// the one image that was picked.
				for (int i = 0; i < mediaList.size(); i++) {
					media = mediaList.get(i);
					type = media.getMimeType();
				}

				if (type == PictureMimeType.ofImage()) {// 图片
					String path;
					// Chooses the final file: cropped-only gives the crop path, any compressed
					// result gives the compressed path, and an untouched pick gives the original
					// path.
					if (media.isCut() && !media.isCompressed()) {
						// 裁剪过
						path = media.getCutPath();
					} else if (media.isCompressed() || media.isCut()
							&& media.isCompressed()) {
						// 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
						path = media.getCompressPath();
					} else {
						// 原图
						path = media.getPath();
					}
					Log.i("", "onAcvityResult: path: " + path);
					if (!TextUtils.isEmpty(path)) {
						// The path is passed to mHandler with what set to feedbackImgIndex, so
						// uploadImage runs from the handler's queue rather than inside
						// onActivityResult.
						Message message = Message.obtain();
						message.what = feedbackImgIndex;
						message.obj = path;
						mHandler.sendMessage(message);
					}else{
						ToastUtil.show(this, "图片加载失败");
					}
				}
				break;
			}
			break;
		case RESULT_CANCELED:// 取消
			break;
		}
	}

	/**
	 * Built without an explicit Looper, so it uses the looper of the thread that creates the
	 * activity, the main thread, and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String path = (String) msg.obj;
				uploadImage(path);
				break;
			}
		}
	};

	/**
	 * Sends the file as multipart part "img" together with the key parameter. On ret 0 it stores
	 * getFurl in mString, loads getSurl into the first image slot and then clears the picker
	 * cache.
	 */
	private void uploadImage(String fileName) {
		// 自定义的表单参数
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", value);

		// 文件，文件参数名，MIME类型
		File file = new File(fileName);
		HttpClient.getInstance().upload("https://api.server.example/uploadapi/servlet/upload/vi",
				params, "img", "image/*", file, new HttpClient.StringCallback() {
					@Override
					public void onResponse(String response) {
						final PostImageBean postImageBean;
						try {
							// A body that is not valid JSON ends the callback without any message.
							postImageBean = new Gson().fromJson(response, PostImageBean.class);
						} catch (JsonSyntaxException e) {
							return;
						}
						// An answer that is not the bean (empty, or a page), like a nonzero ret,
						// shows nothing and leaves mString unchanged, so an earlier upload still
						// counts for submit.
						if (postImageBean != null && postImageBean.getRet() == 0) {
							mString = postImageBean.getInfo().getFurl();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									RequestOptions options = new RequestOptions()
											.fitCenter();
									// Glide is given the application context, so the load is not
									// tied to this activity's lifecycle.
									Glide.with(
											FeedBackActivity.this
													.getApplicationContext())
											.load(postImageBean.getInfo()
													.getSurl()).apply(options)
											.into(image1View);
									// Runs only after a successful upload, when the local picked
									// file has already been sent.
									clearCacheWithPermission();
								}
							});
						}
					}
				});
	}

	/**
	 * Checks each insertion against the pattern. If any character matches, returning "" drops the
	 * whole insertion and shows 暂不支持输入表情, while returning null keeps the text as typed.
	 */
	InputFilter emojiFilter = new InputFilter() {
		Pattern emoji = Pattern.compile(
				"[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|["
						+ "\u2600-\u27FF]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			Matcher emojiMatcher = emoji.matcher(source);
			if (emojiMatcher.find()) {
				Toast.makeText(FeedBackActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT)
						.show();
				return "";
			}
			return null;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the cache again on exit, which also covers images that were picked but never
		// uploaded. The screen is gone, so nothing is asked: without the permission the cache stays.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			PictureFileUtils.deleteCacheDirFile(this);
		}
	}

	/**
	 * 清除所有缓存
	 */
	public void clearCacheWithPermission() {
		// Asks for storage write permission and deletes the picker's cache directory only if it is
		// granted. A refusal shows a toast and leaves the files in place, and errors and
		// completion are ignored.
		RxPermissions rxPermission = new RxPermissions(this);
		rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {

					@Override
					public void onError(Throwable e) {
						// No-op
					}

					@Override
					public void onComplete() {
						// No-op
					}

					@Override
					public void onSubscribe(Disposable d) {
					}

					public void onNext(Boolean granted) {
						if (granted) {
							PictureFileUtils.deleteCacheDirFile(FeedBackActivity.this);
						} else {
							Toast.makeText(FeedBackActivity.this,
									getString(R.string.picture_jurisdiction),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
