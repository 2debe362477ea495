/*
 * Holds the share settings from the server, a bean with the title and text to share, reached
 * through getData.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

/**
 * Answer of ApiConstants.SHARE_CONFIG_URL: title and text of the share.
 */
public class ShareConfigResponse extends BaseResponse {
    private ShareInfo data;

    public ShareInfo getData() {
        return data;
    }

    public void setData(ShareInfo data) {
        this.data = data;
    }

    /**
     * Both fields are plain strings with no defaults, so either stays null until its setter runs.
     */
    public static class ShareInfo {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
