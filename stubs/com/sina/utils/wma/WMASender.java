/*
 * Stand-in for the SMS billing library's sender (com.sina.utils.wma). No message leaves the
 * machine and no purchase is ever paid: every message handed to addSendMsg is answered at once
 * with NotifyWMAResult(..., false), as a billing service answers an unpaid purchase.
 */
package com.sina.utils.wma;

public class WMASender {
    private final WMANotify notify;
    private String connection;

    public WMASender(WMANotify notify) {
        this.notify = notify;
    }

    public void setConnection(String url) throws ClassNotFoundException {
        connection = url;
    }

    public void addSendMsg(String number, String text, String port) {
        notify.NotifyWMAResult(number, text, connection, false);
    }
}
