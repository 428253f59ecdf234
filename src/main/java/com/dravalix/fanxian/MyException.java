/*
 * Checked exception that shows its message as a long toast through FanXian.context as soon as it
 * is constructed.
 */
package com.dravalix.fanxian;

import android.widget.Toast;

/**
 * 自定义异常类
 */
public class MyException extends Exception {

	/**
	 * 只有一个参数的构造函数，其会弹出提示消息
	 * */
    public MyException(String message) {
        super(message);
        Toast.makeText(FanXian.context, message, Toast.LENGTH_LONG).show();
    }
}
