/*
 * Runs a full-screen camera screen that captures up to four photos in order, in slots pci1 to
 * pci4, and uploads each one against the current order. A shutter tap asks CameraSurfaceView for a
 * picture. The JPEG callback turns it into upload bytes plus a 1/8-scale thumbnail, keeps them in
 * fields together with the target slot, and swaps the shutter controls for the use/retake panel.
 * Choosing "use" puts the bytes into photoDataMap and uploads the map; a successful reply paints
 * the thumbnail into its slot, advances photoIndex, and then either returns to the shutter or,
 * after the fourth photo, shows the finish buttons. Listeners registered in CallbackRegistry let a
 * cancelled order or a finished start of use close the screen, and onDestroy unregisters them.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.bean.RequestSettings;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.manager.StatisticsManager;
import com.android.applibrary.ui.view.camera.CameraSurfaceView;
import com.android.applibrary.ui.view.camera.CameraSurfaceView.TakePhotoListener;
import com.android.applibrary.ui.view.camera.RectOnCamera;
import com.android.applibrary.ui.view.camera.RectOnCamera.IAutoFocus;
import com.android.applibrary.utils.ActivityUtils;
import com.android.applibrary.utils.BitmapUtils;
import com.android.applibrary.utils.DensityUtils;
import com.android.applibrary.utils.LogUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.UploadOrderImageRequest;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.manager.OnStartUseCarStatusListener;
import com.valvavo.ucarselfdrive.manager.OrderCancleFinishListener;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.utils.ApiConstants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class TakePhotoActivity extends Activity {
	private CameraSurfaceView cameraSurfaceView;
	private RectOnCamera rectOnCamera;
	private ImageView takePicButton;
	private RelativeLayout takePhotoButtonsLayout;
	private LinearLayout usePhotoLayout;
	private LinearLayout useCarDescriptionLayout;
	private TextView retakePhotoText;
	private TextView cancelTakePhotoText;
	private TextView useTakePhotoText;
	private TextView startUseCarButton;
	private TextView cancelWhenPhotoFullButton;
	private LinearLayout cancelCompleteButtonsLayout;
	private ImageView photoImage1;
	private ImageView photoImage2;
	private ImageView photoImage3;
	private ImageView photoImage4;

	// 当前选中的图片
	private ImageView currentImageView;
	private ImageView guideImage;
	private com.android.applibrary.ui.view.LoadingDialog loadingDialog;
	private int photoRotation;
	/**
	 * Upload queue keyed by slot name (pci1 to pci4), kept in insertion order. It is cleared after
	 * each successful upload, so it normally holds only the photo being sent. After a failed
	 * upload the entry stays, and a retake for the same slot replaces it because put with an
	 * existing key overwrites the value.
	 */
	private LinkedHashMap<String, byte[]> photoDataMap = new LinkedHashMap<String, byte[]>();
	/**
	 * 1-based slot of the next photo. It advances only after a successful upload, so a failed or
	 * retaken shot reuses the same slot.
	 */
	private int photoIndex = 1;
	private Bitmap photoBitmap;
	private String photoKey;
	private OrderCancleFinishListener cancelFinishListener;
	private byte[] photoJpegBytes;
	/**
	 * Blocks repeated shutter taps. It is set when a picture is requested and cleared when the
	 * review panel has faded in, when decoding yields no thumbnail, on out-of-memory, or after a
	 * successful upload.
	 */
	private boolean isTakingPhoto = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or Android throws, so the no-title
		// and fullscreen setup comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_take_photo_layout);

		loadingDialog = new com.android.applibrary.ui.view.LoadingDialog(TakePhotoActivity.this);
		cameraSurfaceView = (CameraSurfaceView) findViewById(R.id.cameraSurfaceView);
		// Preview restarts are driven from this class: retake and a successful non-final upload
		// call startPreview explicitly.
		cameraSurfaceView.setShouldAutoStartPreview(false);
		takePhotoButtonsLayout = (RelativeLayout) findViewById(R.id.rl_take_phone_cancle_complete_btns);
		cancelCompleteButtonsLayout = (LinearLayout) findViewById(R.id.rl_cancle_complete_btns);
		useCarDescriptionLayout = (LinearLayout) findViewById(R.id.ll_take_photo_use_car_description);
		usePhotoLayout = (LinearLayout) findViewById(R.id.ll_use_photo);
		cancelWhenPhotoFullButton = (TextView) findViewById(R.id.btn_cancle_when_photo_full);
		startUseCarButton = (TextView) findViewById(R.id.btn_start_use_car);
		
		rectOnCamera = (RectOnCamera) findViewById(R.id.rectOnCamera);
		takePicButton = (ImageView) findViewById(R.id.takePic);
		photoImage1 = (ImageView) findViewById(R.id.iv_photo_1);
		photoImage2 = (ImageView) findViewById(R.id.iv_photo_2);
		photoImage3 = (ImageView) findViewById(R.id.iv_photo_3);
		photoImage4 = (ImageView) findViewById(R.id.iv_photo_4);

		guideImage = (ImageView) findViewById(R.id.iv_photo_take_image_des);

		retakePhotoText = (TextView) findViewById(R.id.tv_retake_photo);
		cancelTakePhotoText = (TextView) findViewById(R.id.tv_cancle_take_photo);
		useTakePhotoText = (TextView) findViewById(R.id.tv_use_take_photo);

		setListeners();
	}

	private void setListeners() {
		// The registry holds one such listener, and onDestroy resets it to null. On success the
		// screen closes with the slide-down transition, guarded so that a finished activity is not
		// touched.
		CallbackRegistry.getInstance().setOnStartUseCarStatusListener(new OnStartUseCarStatusListener() {

			@Override
			public void onStartUseCarSucess() {
				if (!ActivityUtils.isActivityFinished(TakePhotoActivity.this)) {
					loadingDialog.dismiss();
					finish();
					overridePendingTransition(R.anim.activity_stay,
							R.anim.activity_top_to_bottom);
				}
			}

			@Override
			public void onStartUseCarFiald() {
				loadingDialog.dismiss();
			}
		});

		// Closes the screen when an order cancellation completes and then unregisters itself;
		// onDestroy removes it again in case it never fired.
		cancelFinishListener = new OrderCancleFinishListener() {

			@Override
			public void onOrderCancleFinished() {
				if (!ActivityUtils.isActivityFinished(TakePhotoActivity.this)) {
					finish();
					CallbackRegistry.getInstance().removeOrderCancleFinishListener(this);
				}
			}
		};
		CallbackRegistry.getInstance().addOrderCancleFinishListener(cancelFinishListener);
		
		// Focus requests from the overlay rectangle are passed straight to the camera view.
		rectOnCamera.setIAutoFocus(new IAutoFocus() {

			@Override
			public void autoFocus() {
				cameraSurfaceView.autoFocus();
			}
		});

		takePicButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isTakingPhoto) {
					cameraSurfaceView.takePicture();
					isTakingPhoto = true;
				}
			}
		});

		useTakePhotoText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ActivityUtils.isActivityFinished(TakePhotoActivity.this)) {
					// Uses the fields left by the last JPEG callback. savePhoto ignores the tap
					// when any of them is still missing, for example before the first capture.
					savePhoto(photoBitmap, photoJpegBytes,
							currentImageView, photoKey);
				}
			}
		});
		retakePhotoText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Discards the review only visually. The captured fields stay until the next
				// capture overwrites them, and photoIndex is unchanged, so the next shot targets
				// the same slot.
				cameraSurfaceView.startPreview();

				Animation usePhotoAnimationOut = AnimationUtils.loadAnimation(
						TakePhotoActivity.this.getApplication(),
						R.anim.alpha_out);
				final Animation fadeInAnimation = AnimationUtils.loadAnimation(
						TakePhotoActivity.this.getApplication(),
						R.anim.alpha_in);
				usePhotoAnimationOut
						.setAnimationListener(new com.android.applibrary.ui.view.AnimationListenerAdapter() {
							@Override
							public void onAnimationEnd(Animation animation) {
								usePhotoLayout.setVisibility(View.GONE);
								takePhotoButtonsLayout
										.setVisibility(View.VISIBLE);
								takePhotoButtonsLayout
										.setAnimation(fadeInAnimation);
							}
						});
				usePhotoLayout.startAnimation(usePhotoAnimationOut);
			}
		});

		cancelTakePhotoText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_stay,
						R.anim.activity_top_to_bottom);
			}
		});

		cancelWhenPhotoFullButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_stay,
						R.anim.activity_top_to_bottom);
			}
		});

		startUseCarButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this screen first, then hands the order's car to the start-use listener;
				// when the current order yields no car the tap does nothing.
				Order order = OrderManager.getInstance().getCurrentOrder();
				Car car = OrderManager.getInstance().getCarFromOrder(order);
				if (car != null) {
					finish();
					TakePhotoActivity.this.overridePendingTransition(R.anim.activity_stay,
							R.anim.activity_top_to_bottom);
					CallbackRegistry.getInstance().getStartUseCarListener().onStartUseCar(car);
				}
			}
		});

		cameraSurfaceView.setTakePhotoListener(new TakePhotoListener() {

			@Override
			public void onTakePhotoRawCompelted(final Bitmap bitmap) {
			}

			@Override
			public void onTakePhotoJpegCompelted(final Bitmap bitmap,
					final int rotationDegree) {
				byte[] jpegBytes = null;
				Bitmap thumbnail = null;
				ImageView imageView = photoImage1;
				try {
					// The returned bytes are both what gets uploaded and what the thumbnail is
					// decoded from. IOException from this call is caught below.
					jpegBytes = BitmapUtils.compressBitmap(bitmap, 400, rotationDegree);
					photoJpegBytes = jpegBytes;
					// 解码为缩小的预览图
					Options options = new Options();
					// With inSampleSize 8 the decoder keeps every eighth pixel in each dimension,
					// so a 1600x1200 JPEG becomes a 200x150 thumbnail, 1/64 of the pixels.
					options.inSampleSize = 8;
					// 得到图片数据流
					InputStream in = new ByteArrayInputStream(jpegBytes);
					SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(
							BitmapFactory.decodeStream(in, null, options));
					thumbnail = softBitmap.get();
					// Once compressed, the full-size frame is no longer needed, so it is recycled
					// here to free memory before the review step.
					if (null != bitmap && !bitmap.isRecycled()) {
						bitmap.recycle();
						System.gc();
					}
					if (null != in) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// If decoding fails, the shot is dropped silently and the shutter is free
					// again.
					if (null == thumbnail) {
						isTakingPhoto = false;
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} catch (OutOfMemoryError e) {
					if (null != bitmap && !bitmap.isRecycled()) {
						bitmap.recycle();
						System.gc();
					}
					ToastUtils.show(TakePhotoActivity.this,
							getResources()
									.getString(
											R.string.error_for_take_photo_please_re_take));
					isTakingPhoto = false;
					return;
				}

				final String key;
				// The slot is chosen from photoIndex: 1 gives pci1/photoImage1 and so on up to 4
				// giving pci4/photoImage4; any other value falls back to slot 1. After the fourth
				// upload the shutter layout stays hidden, so index 5 is not normally reached here.
				switch (photoIndex) {
				case 1:
					key = "pci1";
					imageView = photoImage1;
					break;
				case 2:
					key = "pci2";
					imageView = photoImage2;
					break;
				case 3:
					key = "pci3";
					imageView = photoImage3;
					break;
				case 4:
					key = "pci4";
					imageView = photoImage4;
					break;
				default:
					key = "pci1";
					imageView = photoImage1;
					break;
				}
				// These four fields are the hand-off to the "use" button; each new capture
				// overwrites them.
				photoBitmap = thumbnail;
				photoRotation = rotationDegree;
				currentImageView = imageView;
				photoKey = key;

				Animation takePhotoAnimationOut = AnimationUtils.loadAnimation(
						TakePhotoActivity.this.getApplication(),
						R.anim.alpha_out);
				final Animation fadeInAnimation = AnimationUtils.loadAnimation(
						TakePhotoActivity.this.getApplication(),
						R.anim.alpha_in);
				takePhotoAnimationOut
						.setAnimationListener(new com.android.applibrary.ui.view.AnimationListenerAdapter() {
							@Override
							public void onAnimationEnd(Animation animation) {
								takePhotoButtonsLayout.setVisibility(View.GONE);
								usePhotoLayout.setVisibility(View.VISIBLE);
								usePhotoLayout
										.setAnimation(fadeInAnimation);
								// The shutter re-arms only once the review panel is shown, so taps
								// during the fade are ignored.
								isTakingPhoto = false;
							}
						});
				takePhotoButtonsLayout.startAnimation(takePhotoAnimationOut);

			}
		});

	}

	/**
	 * Requires a thumbnail, a target view, a slot key and non-empty bytes; if any is missing it
	 * returns without uploading.
	 */
	private void savePhoto(final Bitmap bitmap, final byte[] jpegBytes,
			final ImageView imageView, final String pictureType) {
		if (null == bitmap || null == imageView || StringUtils.isEmpty(pictureType)
				|| null == jpegBytes || jpegBytes.length == 0) {
			return;
		}

		// The usage description is faded out on the first saved photo; once it is GONE this branch
		// is skipped.
		if (useCarDescriptionLayout.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_out);
			animation.setAnimationListener(new com.android.applibrary.ui.view.AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					useCarDescriptionLayout.setVisibility(View.GONE);
				}
			});
			useCarDescriptionLayout.setAnimation(animation);
			
		}

		// Adds the bytes under the slot key, replacing any entry left from a failed upload of the
		// same slot, then uploads the whole map.
		photoDataMap.put(pictureType, jpegBytes);
		uploadPhoto(bitmap, imageView);

	}

	private void uploadPhoto(final Bitmap bitmap, final ImageView imageView) {
		UserInfo userInfo = LoginManager.getInstance().getUserInfo();
		Order order = OrderManager.getInstance().getCurrentOrder();
		// Without a current order nothing is shown or sent, and the map keeps the photo.
		if (null != order) {
			loadingDialog.show();
			LogUtils.d("image_size", "size = " + photoDataMap.size());
			UploadOrderImageRequest request = new UploadOrderImageRequest();
			request.setUserId(userInfo.getUserId());
			request.setPhone(userInfo.getPhone());
			request.setOrderId(order.getOrderID());
			RequestSettings setting = new RequestSettings();
			// Uses a 30 s timeout for sending the image bytes.
			setting.setTimeOutMs(30000);
			request.setRequestSettings(setting);
			NetworkManager.getInstance().uploadImages(ApiConstants.uploadOrderImage, request, photoDataMap,
					BaseResponse.class, new ResultCallBack() {

						@Override
						public void onError(VolleyError error, String errorInfo) {
							super.onError(error, errorInfo);
							if (!ActivityUtils.isActivityFinished(TakePhotoActivity.this)) {
								loadingDialog.dismiss();
							}
						}

						@Override
						public void onDataReturn(BaseResponse response) {
							// A reply that arrives after the screen has closed is ignored.
							if (ActivityUtils.isActivityFinished(TakePhotoActivity.this)) {
								return;
							}
							loadingDialog.dismiss();
							// The statistics event is logged for every reply, whether or not it
							// succeeded.
							StatisticsManager.getInstance().onEvent("0000400");
							// Success also requires a registered start-use listener. Without one,
							// the failure toast is shown and the map is kept for the next attempt.
							if (NetworkManager.getInstance().isSuccess(response)
									&& CallbackRegistry.getInstance().getStartUseCarListener() != null) {
								// Clearing here keeps the next upload from sending earlier slots
								// again.
								photoDataMap.clear();
								imageView.setImageBitmap(BitmapUtils.toRoundCorner(bitmap, DensityUtils.dp2px(
										TakePhotoActivity.this.getApplicationContext(), 10)));
								imageView.startAnimation(AnimationUtils
										.loadAnimation(TakePhotoActivity.this.getApplicationContext(),
												R.anim.alpha_in));
								isTakingPhoto = false;
								// photoKey is the slot of this upload. The fourth slot ends
								// capture by showing the cancel/complete buttons and fading the
								// guide image out; other slots fade back to the shutter and
								// restart the preview.
								if ("pci4".equals(photoKey)) {
									usePhotoLayout.setVisibility(View.GONE);
									cancelCompleteButtonsLayout
											.setVisibility(View.VISIBLE);
									Animation cancelCompleteButtonsLayoutAnimation = AnimationUtils
											.loadAnimation(
													TakePhotoActivity.this
															.getApplication(),
													R.anim.alpha_in);
									cancelCompleteButtonsLayout
											.startAnimation(cancelCompleteButtonsLayoutAnimation);

									Animation guideImageAnimationOut = AnimationUtils.loadAnimation(TakePhotoActivity.this.getApplication(),
											R.anim.alpha_out);
									cancelCompleteButtonsLayoutAnimation
											.setAnimationListener(new com.android.applibrary.ui.view.AnimationListenerAdapter() {
												@Override
												public void onAnimationEnd(
														Animation animation) {
													super.onAnimationEnd(animation);
												}
											});
									guideImageAnimationOut
											.setAnimationListener(new com.android.applibrary.ui.view.AnimationListenerAdapter() {
												@Override
												public void onAnimationEnd(
														Animation animation) {
													super.onAnimationEnd(animation);
													guideImage
															.setVisibility(View.GONE);
												}
											});
									guideImage
											.startAnimation(guideImageAnimationOut);
								} else {
									Animation usePhotoAnimationOut = AnimationUtils
											.loadAnimation(TakePhotoActivity.this.getApplication(),
													      R.anim.alpha_out);
									final Animation fadeInAnimation = AnimationUtils
											.loadAnimation(TakePhotoActivity.this.getApplication(),
													R.anim.alpha_in);
									fadeInAnimation
											.setAnimationListener(new com.android.applibrary.ui.view.AnimationListenerAdapter() {
												@Override
												public void onAnimationEnd(
														Animation animation) {
													super.onAnimationEnd(animation);
												}
											});
									usePhotoAnimationOut
											.setAnimationListener(new com.android.applibrary.ui.view.AnimationListenerAdapter() {
												@Override
												public void onAnimationEnd(
														Animation animation) {
													usePhotoLayout
															.setVisibility(View.GONE);
													takePhotoButtonsLayout
															.setVisibility(View.VISIBLE);
													takePhotoButtonsLayout
															.setAnimation(fadeInAnimation);
													cameraSurfaceView
															.startPreview();
												}
											});
									usePhotoLayout
											.startAnimation(usePhotoAnimationOut);
								}
								// Advances to the next slot and shows its guide picture. For
								// example, after slot 1 succeeds photoIndex becomes 2 and guide
								// image 2 is shown; after slot 4 it becomes 5, and the guide image
								// is left as it is while it fades out.
								photoIndex++;
								if (photoIndex == 2) {
									guideImage
											.setImageResource(R.drawable.guide_take_photo_use_car_image_2);
								}
								if (photoIndex == 3) {
									guideImage
											.setImageResource(R.drawable.guide_take_photo_use_car_image_3);
								}
								if (photoIndex == 4) {
									guideImage
											.setImageResource(R.drawable.guide_take_photo_use_car_image_4);
								}
							} else {
								ToastUtils.show(TakePhotoActivity.this,
										"图片上传失败，请重新上传！");
							}
						}
					});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed because the method returns true. Only a back key-down closes the
		// screen, using the same slide-down transition as the cancel buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.activity_stay,
					R.anim.activity_top_to_bottom);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Drops the queued image bytes and the thumbnail reference, then unregisters both registry
		// callbacks so they cannot reach this destroyed activity.
		if (null != photoDataMap && !photoDataMap.isEmpty()) {
			photoDataMap.clear();
		}

		photoBitmap = null;

		CallbackRegistry.getInstance().removeOrderCancleFinishListener(cancelFinishListener);
		CallbackRegistry.getInstance().setOnStartUseCarStatusListener(null);
		super.onDestroy();
	}
}
