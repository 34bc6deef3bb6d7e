package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;
import com.lanlatro.easycharge.mine.entity.InvoiceInfoEntity;

/**
 * 发票视图回调接口
 */
public interface InvoiceView extends DataCallback {
    /**
     * 展示发票基本信息实体
     *
     * @param invoiceInfo 发票基本信息实例
     */
    void showInvoiceInfo(InvoiceInfoEntity invoiceInfo);

    /**
     * 申请成功
     */
    void resetForm();

    /**
     * 加载提示框状态回调
     */
    void hideLoading();
}
