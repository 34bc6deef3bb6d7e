/*
 * Sets the inherited type to String.class, marking this callback as one that takes the response as
 * a string.
 */
package app.http;

/**
 * 直接返回字符串的回调
 */
public class StringCallback extends BaseCallback {

    public StringCallback() {

        this.type = String.class;
    }
}
