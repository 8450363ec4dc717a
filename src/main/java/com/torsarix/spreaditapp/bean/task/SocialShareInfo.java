/*
 * Names one social network and the share type used there as two plain strings, both null until
 * set; no method links or validates them.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class SocialShareInfo extends RootRsp {
    private String shareType;
    private String socialName;

    public String getShareType() {
        return this.shareType;
    }

    public String getSocialName() {
        return this.socialName;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setSocialName(String socialName) {
        this.socialName = socialName;
    }
}
