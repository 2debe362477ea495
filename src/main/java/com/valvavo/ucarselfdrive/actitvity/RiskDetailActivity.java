/*
 * Builds its only view, a padded TextView, in code and fills it from a single server request. The
 * request carries the signed-in user's id and phone plus the policy id from the Intent. The reply
 * fills the text with either the policy fields or the server's message.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.utils.DensityUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.RiskDetailRequest;
import com.valvavo.ucarselfdrive.bean.response.RiskDetailResponse;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.utils.ApiConstants;
import com.valvavo.ucarselfdrive.utils.AppConstants;

/**
 * The drive-risk insurance policy of an order: extra "RISK_DETAIL_ID" (policy id), loaded from the
 * server.
 */
public class RiskDetailActivity extends Activity {
    /**
     * The one view that shows either the policy text or an error message.
     */
    private TextView detailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.risk_detail_title);
        detailText = new TextView(this);
        int padding = DensityUtils.dp2px(this, 16);
        detailText.setPadding(padding, padding, padding, padding);
        setContentView(detailText);
        // A user must be signed in here, because the user info is read without a null check.
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        RiskDetailRequest request = new RiskDetailRequest();
        request.setUserId(userInfo.getUserId());
        request.setPhone(userInfo.getPhone());
        request.setPolicyId(getIntent().getStringExtra(AppConstants.KEY_RISK_DETAIL_ID));
        NetworkManager.getInstance().sendRequest(request, ApiConstants.RISK_DETAIL_URL, RiskDetailResponse.class,
                new ResultCallBack<RiskDetailResponse>() {
                    @Override
                    public void onDataReturn(RiskDetailResponse response) {
                        // The data is read before success is checked, and both are tested together
                        // below.
                        RiskDetailResponse.RiskDetail policy = response.getData();
                        if (!NetworkManager.getInstance().isSuccess(response) || policy == null) {
                            // On failure, or on success with no data, the server's message is
                            // shown in place of the policy.
                            detailText.setText(response.getMessage());
                            return;
                        }
                        // The six fields are passed positionally into the format resource, so
                        // their order must match its placeholders.
                        detailText.setText(getString(R.string.risk_detail_str, policy.getPolicyName(), policy.getPolicyId(),
                                policy.getInsurer(), policy.getCoverage(), policy.getPrice(), policy.getPeriod()));
                    }
                });
    }
}
