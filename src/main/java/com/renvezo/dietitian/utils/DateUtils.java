package com.renvezo.dietitian.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /**
     * UTC时间格式
     */
    public static final String FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * 格式化为UTC时间
     */
    public static String formatDateToUTC(Date date) {
        // The formatter uses the UTC zone rather than the device zone; 'Z' is a literal. For
        // example, 16:00:00 in UTC+8 becomes "08:00:00Z".
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_UTC);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        //时区定义并进行时间获取
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return sdf.format(calendar.getTime());
    }

    /**
     * 将字符串转化为时间对象
     *
     * @return Date
     * @throws ParseException
     */
    public static Date formatUTCToDate(String datetime) throws ParseException {
        // Input must match FORMAT_UTC exactly, or parse throws ParseException. The string
        // is read in the UTC zone.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_UTC);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = sdf.parse(datetime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTime();
    }
}
