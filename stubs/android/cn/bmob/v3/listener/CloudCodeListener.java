package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/** Stand-in for the Bmob SDK's callback: the answer's text, or the exception when the call failed. */
public abstract class CloudCodeListener {
    public abstract void done(Object result, BmobException e);
}
