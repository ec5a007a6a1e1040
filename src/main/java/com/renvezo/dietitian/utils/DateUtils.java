package com.renvezo.dietitian.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * UTC时间格式
     */
    public static final String FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * 格式化为UTC时间
     */
    public static String formatDateToUTC(Date date) {
        // The offset is a fixed 8 hours and does not use the device zone; 'Z' is a literal. For
        // example, local 16:00:00 becomes "08:00:00Z".
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_UTC);
        //时区定义并进行时间获取
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //添加时差，中国时间为东八区，相差8小时
        calendar.add(Calendar.HOUR, -8);
        return sdf.format(calendar.getTime());
    }

    /**
     * 将字符串转化为时间对象
     *
     * @return Date
     * @throws ParseException
     */
    public static Date formatUTCToDate(String datetime) throws ParseException {
        // Input must match FORMAT_UTC exactly, or parse throws ParseException. The lenient
        // Calendar rolls HOUR+8 over, so 15:00 becomes 23:00.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_UTC);
        Date date = sdf.parse(datetime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //添加时差，中国时间为东八区，相差8小时
        //注意，这里之所以用“+”，是因为中国的实际时间比UTC时间还快。
        calendar.set(Calendar.HOUR, calendar.get(Calendar.HOUR) + 8);
        return calendar.getTime();
    }
}
