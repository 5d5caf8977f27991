package com.talbenia.contact.util;

import android.content.Context;

import com.talbenia.contact.util.UserLog.UserLogEnum;

/**
 * 在后台记录一次用户行为。记录的代码是枚举名的数字部分（LOG014 -> "014"），
 * 枚举中间有跳号，所以不能用 ordinal。
 */
public class LogThread extends Thread {
    private UserLogEnum logEnum;
    private Context context;

    public LogThread(UserLogEnum logEnum, Context context) {
        this.logEnum = logEnum;
        this.context = context;
    }

    @Override
    public void run() {
        UserLog.saveUserOperationEx(context, logEnum.name().substring(3));
    }
}
