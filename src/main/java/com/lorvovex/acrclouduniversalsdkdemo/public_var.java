/*
 * Static fields shared across screens; Welcome sets isvip from the date check.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import java.util.Date;

public class public_var {

    public static String paymentitem;
    public static boolean isvip = false ;
    public static Date nowdate;
}
