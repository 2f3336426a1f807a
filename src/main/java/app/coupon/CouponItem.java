package app.coupon;

/** One row of the coupon list: campaign title, amount and end date, all as display text. */
public class CouponItem {
    public String title;
    public String amount;
    public String date;
}
