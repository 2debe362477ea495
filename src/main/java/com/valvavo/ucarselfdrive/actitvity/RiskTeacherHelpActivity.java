/*
 * Explains drive-risk insurance, using different text for mandatory and optional cover. It offers
 * a link to a fuller web page, and closes with a fade. Every way out, the button and the back key,
 * goes through dismiss, which clears the "risk_activity" preference before finishing.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.applibrary.base.AppConfig;
import com.android.applibrary.utils.PreferenceUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.utils.ApiConstants;
import com.valvavo.ucarselfdrive.utils.AppConstants;

/**
 * Drive-risk insurance intro, shown over the car panel while the preference "risk_activity" is
 * true; dismissing it sets that preference false. Boolean extra "risk_activity": the insurance is
 * mandatory for the car.
 */
public class RiskTeacherHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_teacher_help);
        // With no extra, false is used, so the optional-cover text is shown.
        boolean mandatory = getIntent().getBooleanExtra("risk_activity", false);
        ((TextView) findViewById(R.id.tv_risk_intro)).setText(mandatory
                ? R.string.risk_intro_focus_str : R.string.risk_intro_optional_str);

        findViewById(R.id.iv_risk_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RiskTeacherHelpActivity.this, WebActivity.class);
                intent.putExtra(AppConstants.KEY_TITLE, "驾意险说明");
                // The help page's URL is the fixed base with the current operator id appended.
                intent.setData(Uri.parse(ApiConstants.DRIVE_RISK_DES_URL + AppConfig.getOperatorId()));
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_risk_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Back goes through the same path as the button, so the preference is cleared either way.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

    private void dismiss() {
        // The flag is written before finishing, so the intro is not shown again after it has been
        // closed.
        PreferenceUtils.putBoolean(this, "risk_activity", false);
        finish();
        // Replaces the default window animation with a fade for this exit.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
