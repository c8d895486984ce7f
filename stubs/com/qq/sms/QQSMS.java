/*
 * Stand-in for the QQ SMS library class that GameLogic declares a field of; the game calls none
 * of its members.
 */
package com.qq.sms;

public class QQSMS {
}
