package com.caldenor.shopping;

/**
 * Declaration order fixes ordinal(). If ordinals are stored, add new constants only at the end.
 */
public enum OrderType {
    RETAIL, BUFFET, ORDER_RESEND
}
