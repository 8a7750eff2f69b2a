package cn.bmob.v3.exception;

/** Stand-in for the Bmob SDK's exception: why a cloud call failed. */
public class BmobException extends Exception {
    /**
     * Only wraps a cause, while the Bmob SDK's exception carries an error code and message.
     */
    public BmobException(Throwable cause) {
        super(cause);
    }
}
