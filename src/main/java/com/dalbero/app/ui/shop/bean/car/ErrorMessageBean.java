/*
 * Gson target for an error reply with an int status and a message string. These stay 0 and null
 * when absent, since set and dealNull are empty.
 */
package com.dalbero.app.ui.shop.bean.car;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

//错误提示信息
public class ErrorMessageBean extends BaseNet
{
    //错误状态
    @SerializedName(value = "status")
    public int status;

    //错误信息
    @SerializedName(value = "message")
    public String message;

    @Override
    public void set(Object obj)
    {

    }

    @Override
    public void dealNull()
    {

    }
}
