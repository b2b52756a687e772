/*
 * Holds a numeric result code and a message from a server reply. It can be built directly, filled
 * through setters, or parsed from a JSON string, and toJson turns it back into JSON through
 * AbJsonUtil. The code defaults to 0 until set.
 */
package com.ab.model;

import com.ab.util.AbJsonUtil;

/**
 * 功能描述：网络返回的数据类型
 */
public class AbResult {

    /**
     * 成功的返回码
     */
    public static final int RESULT_OK = 200;

    /**
     * 验证失败的时返回的错误码
     */
    public static final int RESULT_FAIL = 401;

    /**
     * 错误的请求返回的错误码
     */
    public static final int RESULT_ERROR = 500;

    // json返回码
    private int Code = 0;
    // json返回消息
    private String Msg;

    /**
     * 输入参数：String 用户返回的Json格式：'{"Code": 1, "Msg": "成功"}'
     */
    public AbResult(String resultStr) {
        // Parses with the runtime class, so a subclass is parsed as itself. The code and message
        // are then copied from the parsed instance into this one.
        AbResult resultBean = AbJsonUtil.fromJson(resultStr,
                getClass());
        this.Code = resultBean.getResultCode();
        // 返回给用户的信息
        this.Msg = resultBean.getResultMessage();
    }

    public AbResult() {
        super();
    }

    public AbResult(int code, String msg) {
        super();
        this.Code = code;
        this.Msg = msg;
    }

    public int getResultCode() {
        return Code;
    }

    public void setResultCode(int resultCode) {
        this.Code = resultCode;
    }

    public String getResultMessage() {
        return Msg;
    }

    public void setResultMessage(String resultMessage) {
        this.Msg = resultMessage;
    }

    public String toJson() {
        return AbJsonUtil.toJson(this);
    }

}
