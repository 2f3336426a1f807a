/*
 * Enumerates the payment channels a checkout can select; toString returns the constant's declared
 * name, just as Enum's default does.
 */
package com.caldenor.shopping;

public enum PaymentMethod {

    /** 線上刷卡的一鍵結帳 */
    NEWEB_ONECLICK,

    /** 線上刷卡，藍新*/
    NEWEB_CREDIT_CARD,

    NEWEB_MMK,

    NEWEB_ALIPAY,

    /** Paypal WPS */
    PAYPAL_WPS,

    /** 儲值金*/
    STORED_VALUE,

    CLASSICAL_STORED_VALUE;

    PaymentMethod() { }

    @Override
    public String toString() {
        return super.toString();
    }

}
