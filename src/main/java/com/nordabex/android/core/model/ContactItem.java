/*
 * Holds one immutable contact entry: the account id, the display nickname and a flag set for the
 * customer-service contact. All three are fixed at construction and only read afterwards.
 */
package com.nordabex.android.core.model;

/**
 * A contact of the chat list: an account and its name; the customer service is one of them.
 */
public class ContactItem {
    private final String accountId;
    private final String nickName;
    private final boolean customerService;

    public ContactItem(String accountId, String nickName, boolean customerService) {
        this.accountId = accountId;
        this.nickName = nickName;
        this.customerService = customerService;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isCustomerService() {
        return customerService;
    }
}
