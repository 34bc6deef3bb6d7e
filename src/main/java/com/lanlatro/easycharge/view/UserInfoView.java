package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

/**
 * 用户信息视图回调接口
 */
public interface UserInfoView extends DataCallback {

    /**
     * 显示电话号码
     * @param phone 电话号码字符串
     */
    void showPhone(String phone);

    /**
     * 显示头像选择
     */
    void showAvatarPicker();

    /**
     * 获取用户昵称
     * @return 用户昵称字符串
     */
    String getNickname();

    /**
     * 获取用户头像地址
     * @return 用户头像地址路径
     */
    String getAvatarUrl();

    /**
     * 获取用户电话
     * @return 用户电话号码字符串
     */
    String getPhone();

    /**
     * 设置头像是否可编辑
     * @param b 可编辑状态
     */
    void setAvatarEnabled(boolean b);

    /**
     * 设置保存按钮可用性
     * @param b 可用状态
     */
    void setSaveEnabled(boolean b);

    /**
     * 设置信息是否可编辑
     * @param b 可编辑状态
     */
    void setEditable(boolean b);

    /**
     * Called once a nickname or avatar change has been saved; the getters above supply the values,
     * and the setters toggle editing.
     */
    void onNicknameUpdated();
    void onAvatarUpdated();

}
