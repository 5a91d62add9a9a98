package com.landatix.baicai.utils;

/**
 * 手机号校验: eleven digits, a mainland mobile number starting 13 to 19.
 */
public class PhoneAndEmile {

    public static boolean judgePhoneNums(String phoneNums) {
        return phoneNums != null && phoneNums.matches("1[3-9]\\d{9}");
    }
}
