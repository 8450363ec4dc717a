package com.torsarix.spreaditapp.bean.account;

import com.torsarix.spreaditapp.network.base.RootRsp;

/**
 * Result of the PayPal login page, passed back to the cash-out screen.
 */
public class PaypalResult extends RootRsp {
    /**
     * False until set.
     */
    private boolean verified;
    /**
     * The address reported by the login page.
     */
    private String email;

    public boolean getVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
