package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.HpOrderInfo;
import com.dorbebex.platform.entity.HpPaymentInfo;
import com.dorbebex.platform.node.flag.IMultipleNode;

/**
 * 执行顺序 非顺序可随意插入
 */
public interface INodePayFinish extends IMultipleNode {
    /**
     * Called for failed payments too; payResult's success tells them apart.
     */
    void onPayFinish(Activity activity, boolean isFirstPay, HpOrderInfo orderInfo, HpPaymentInfo payResult);
}
