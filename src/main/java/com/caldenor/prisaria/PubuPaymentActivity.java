/*
 * Reuses PaymentActivity unchanged, except that its branch activity class is MainActivity.
 */
package com.caldenor.prisaria;

import com.caldenor.shopping.PaymentActivity;

public class PubuPaymentActivity extends PaymentActivity {
    @Override
    public Class<?> getBranchActivityClass() {
        return MainActivity.class;
    }
}
