/*
 * Shows a sequence of overlay guide pages, passed in the intent as a serialized list under
 * "guide_info", one page at a time. Each page is built by inflating a layout named by the guide
 * info, rendering it to a bitmap, and showing it with that info's layout params and scale
 * animation. Guides without text get a rendered image button instead of the plain button. Either
 * button advances currentIndex; after the last page the screen closes, stores the last guide's
 * type as a true preference and reports that type to the completion listener. Other code can close
 * the screen through the TeacherGuideListener registered in CallbackRegistry, which onDestroy
 * clears.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.android.applibrary.bean.TeacherResouseInfo;
import com.android.applibrary.utils.BitmapUtils;
import com.android.applibrary.utils.ScreenUtils;
import com.android.applibrary.utils.PreferenceUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.TeacherGuideListener;

import java.util.ArrayList;

public class TeacherHelpActivity extends Activity {
	private ImageView teacherImage;
	private Button knowButton;
	private ImageView yesImage;
	private ImageView backgroundImage;
	private ArrayList<TeacherResouseInfo> guideInfoList = new ArrayList<TeacherResouseInfo>();
	/**
	 * Index of the page on screen; it moves past the last index when the sequence ends.
	 */
	private int currentIndex = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_help_layout);

		backgroundImage = (ImageView) findViewById(R.id.iv_teacher_layout_background);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.teacher_guide_background);
		// The background is decoded from resources and scaled to the screen size.
		BitmapUtils.setScaledBitmap(bitmap, backgroundImage, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
		teacherImage = (ImageView) findViewById(R.id.iv_teacher_image);
		knowButton = (Button) findViewById(R.id.btn_yes_know);
		yesImage = (ImageView) findViewById(R.id.iv_yes_image);
		// The extra must be a non-empty list, because the first page is shown at once and a
		// missing or empty extra fails on get(0).
		guideInfoList = (ArrayList<TeacherResouseInfo>) getIntent()
				.getSerializableExtra("guide_info");

		showGuide(guideInfoList.get(0));
		setListeners();
	}

	private void showGuide(TeacherResouseInfo resInfo) {
		knowButton.setVisibility(View.VISIBLE);
		yesImage.setVisibility(View.GONE);
		// getIdentifier returns 0 when no layout has that name, so each guide's name must match a
		// layout in this package.
		int layoutid = getResources().getIdentifier(
				resInfo.getResIdStr(), "layout",
				getPackageName());
		Bitmap teacherBitmap = BitmapUtils
				.createBitmapFromView(View.inflate(TeacherHelpActivity.this, layoutid,
						null));
		teacherImage.setLayoutParams(resInfo.getLayoutParams());
		teacherImage.setImageBitmap(teacherBitmap);
		teacherImage.startAnimation(resInfo
				.getScaleAnimation());
		// Pages without text swap the plain button for the rendered image button; both buttons
		// advance the sequence in the same way.
		if (!resInfo.hasText) {
			knowButton.setVisibility(View.GONE);
			yesImage.setVisibility(View.VISIBLE);
			int buttonLayoutId = getResources()
					.getIdentifier(
							resInfo.getResButtonBtnIdStr(),
							"layout", getPackageName());
			Bitmap buttonBitmap = BitmapUtils
					.createBitmapFromView(View.inflate(
							TeacherHelpActivity.this,
							buttonLayoutId, null));
			yesImage.setLayoutParams(resInfo
					.getButtonLayoutParams());
			yesImage.setImageBitmap(buttonBitmap);
		}
	}

	private void setListeners() {
		knowButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example with three pages: the first two taps move currentIndex to 1 and 2,
				// showing pages two and three. The third tap makes it 3, past the last index 2, so
				// the screen finishes and the type of the page at index 2 is recorded.
				currentIndex++;
				if (currentIndex <= guideInfoList.size() - 1) {
					showGuide(guideInfoList.get(currentIndex));
				} else {
					finish();
					// False only for a second tap after the last guide; otherwise the last guide's
					// type is stored as seen and reported to the completion listener.
					if ((currentIndex - 1) < guideInfoList.size()) {
						PreferenceUtils.putBoolean(TeacherHelpActivity.this.getApplicationContext(),
								guideInfoList.get(currentIndex - 1).getType(),
								true);
						overridePendingTransition(R.anim.alpha_in,
								R.anim.alpha_out);
						
						if (CallbackRegistry.getInstance().getTeacherGuideCompleteListener() != null) {
							CallbackRegistry.getInstance().getTeacherGuideCompleteListener().onTeacherGuideCompeleted(
									guideInfoList.get(currentIndex - 1).getType());
						}
					}
				}
			}
		});
		
		yesImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentIndex++;
				if (currentIndex <= guideInfoList.size() - 1) {
					showGuide(guideInfoList.get(currentIndex));
				} else {
					finish();
					// As with the text button: a second tap after the last guide finds no guide
					// and does nothing more.
					if ((currentIndex - 1) < guideInfoList.size()) {
						PreferenceUtils.putBoolean(TeacherHelpActivity.this.getApplicationContext(),
								guideInfoList.get(currentIndex - 1).getType(), true);
						overridePendingTransition(R.anim.alpha_in,
								R.anim.alpha_out);

						if (CallbackRegistry.getInstance().getTeacherGuideCompleteListener() != null) {
							CallbackRegistry.getInstance().getTeacherGuideCompleteListener().onTeacherGuideCompeleted(
									guideInfoList.get(currentIndex - 1).getType());
						}
					}
				}
			}
		});
		
		// Lets other code close the guide; onDestroy resets this registry slot to null.
		CallbackRegistry.getInstance().setTeacherGuideListener(new TeacherGuideListener() {
			
			@Override
			public void onFinsh() {
				finish();
				overridePendingTransition(R.anim.alpha_in,
						R.anim.alpha_out);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are swallowed so the guide cannot be skipped with the back key; other keys
		// get default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CallbackRegistry.getInstance().setTeacherGuideListener(null);
	}
}
