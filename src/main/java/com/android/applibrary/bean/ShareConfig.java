package com.android.applibrary.bean;

/**
 * What to share and where the share page lives: the share type and its parameter (e.g. "order"
 * and an order id), extra query text for the share URL, and the URL itself.
 */
public class ShareConfig {
    private String shareType;
    private String shareParams;
    private boolean needTakeParams;
    private String type;
    private String parmsString;
    private String sharerUrl;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareParams() {
        return shareParams;
    }

    public void setShareParams(String shareParams) {
        this.shareParams = shareParams;
    }

    public void setNeedTakeParams(boolean needTakeParams) {
        this.needTakeParams = needTakeParams;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParmsString() {
        return parmsString;
    }

    public void setParmsString(String parmsString) {
        this.parmsString = parmsString;
    }

    public String getSharerUrl() {
        return sharerUrl;
    }

    public void setSharerUrl(String sharerUrl) {
        this.sharerUrl = sharerUrl;
    }
}
