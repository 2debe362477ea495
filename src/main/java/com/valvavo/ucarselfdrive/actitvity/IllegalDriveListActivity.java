/*
 * Sets up an initially empty list with an empty view, then sends one request with the signed-in
 * user's id and phone. On success each record is appended as one formatted line, and the empty
 * view reads the no-records text. On failure the empty view shows the server's message instead.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.UserInfoRequest;
import com.valvavo.ucarselfdrive.bean.response.IllegalDriveListResponse;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.utils.ApiConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's traffic violations and accidents, from the server.
 */
public class IllegalDriveListActivity extends Activity {
    /**
     * Starts empty; rows are appended only by the request callback.
     */
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.illegal_list_title);
        setContentView(R.layout.activity_illegal_drive_list);
        ListView listView = (ListView) findViewById(R.id.lv_illegal);
        emptyText = (TextView) findViewById(R.id.tv_illegal_empty);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // The empty view shows whenever the adapter has no rows: while loading, after a failure,
        // and when the server returns none.
        listView.setEmptyView(emptyText);
        loadViolations();
    }

    private void loadViolations() {
        // Needs a signed-in user; the user info is read without a null check.
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        UserInfoRequest request = new UserInfoRequest();
        request.setUserId(userInfo.getUserId());
        request.setPhone(userInfo.getPhone());
        NetworkManager.getInstance().sendRequest(request, ApiConstants.ILLEGAL_DRIVE_LIST_URL, IllegalDriveListResponse.class,
                new ResultCallBack<IllegalDriveListResponse>() {
                    @Override
                    public void onDataReturn(IllegalDriveListResponse response) {
                        if (!NetworkManager.getInstance().isSuccess(response)) {
                            emptyText.setText(response.getMessage());
                            return;
                        }
                        List<IllegalDriveListResponse.IllegalDrive> items = response.getData();
                        // Null data is treated as an empty list.
                        for (int i = 0; items != null && i < items.size(); i++) {
                            IllegalDriveListResponse.IllegalDrive item = items.get(i);
                            // Each record fills a format string with time, place, content, fine,
                            // points and status, in that order.
                            adapter.add(getString(R.string.illegal_item_str, item.getTime(), item.getAddress(),
                                    item.getContent(), item.getFine(), item.getPoints(), item.getStatus()));
                        }
                        // Set after the rows are added; it is only seen when no rows were added.
                        emptyText.setText(R.string.illegal_empty_str);
                    }
                });
    }
}
