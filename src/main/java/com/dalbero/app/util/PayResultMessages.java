/*
 * Maps a payment result status string ("success", "fail", "cancel", "invalid") to user-facing text
 * and a numeric code. A null status throws NullPointerException on the first equals call.
 */
package com.dalbero.app.util;

/**
 * 向用户展示的支付结果信息
 */
public class PayResultMessages {

	public static String getPayMessage(String resultStatus){
		String message="";
		if (resultStatus.equals("success")){
			message="支付成功，请继续操作！";
		}else
			if (resultStatus.equals("fail")){
				message="支付失败，请在订单中心重试！";
			}else if (resultStatus.equals("cancel")){
				message="支付失败，请在订单中心重试！";
			}else if (resultStatus.equals("invalid")){
				message="没有安装微信客户端！";
			}else {
				message="其他错误";
			}
		return message;
	}


	/**
	 * Returns the same text as getPayMessage for each status. "fail" and "cancel" share one
	 * message, and unknown statuses fall to the last branch.
	 */
	public static String getPayTipMessage(String resultStatus){
		String message="";
		if (resultStatus.equals("success")){
			message="支付成功，请继续操作！";
		}else
			if (resultStatus.equals("fail")){
				message="支付失败，请在订单中心重试！";
			}else if (resultStatus.equals("cancel")){
				message="支付失败，请在订单中心重试！";
			}else if (resultStatus.equals("invalid")){
				message="没有安装微信客户端！";
			}else {
				message="其他错误";
			}
		return message;
	}


	/**
	 * Returns 1 for "success" and "fail", and 0 for "cancel", "invalid" and any other status.
	 */
	public static int  getPayResultCode(String resultStatus){
		int resultCode=0;
		if (resultStatus.equals("success")){
			resultCode=1;
		}else
			if (resultStatus.equals("fail")){
				resultCode=1;
			}else if (resultStatus.equals("cancel")){
				resultCode=0;
			}else if (resultStatus.equals("invalid")){
				resultCode=0;
			}else {
				resultCode=0;
			}
		return resultCode;
	}
}
