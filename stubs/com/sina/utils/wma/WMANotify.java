/*
 * Stand-in for the SMS billing library's callback interface (com.sina.utils.wma), which is not
 * available from any package registry. It holds only the member that the game implements.
 */
package com.sina.utils.wma;

public interface WMANotify {
    void NotifyWMAResult(String number, String text, String port, boolean success);
}
