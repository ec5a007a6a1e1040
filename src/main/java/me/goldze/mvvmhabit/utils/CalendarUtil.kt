/*
 * Converts between Date instants, date strings and millisecond or second timestamps, and builds
 * day-boundary Calendar values from the current time or from a calendar-view day object. The
 * object holds no fields and creates a new Calendar or SimpleDateFormat on each call, so no
 * formatter instance is shared between threads. Some formatters pin the UTC zone, while the
 * parsers and timestamp formatters use the device's default zone and locale, so the same instant
 * can yield different calendar dates depending on which method formats it.
 */
package me.goldze.mvvmhabit.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 工具类
 */
object CalendarUtil {

    /**
     * 传入本地时间
     */
    fun local2UTCDetail(localDate: Date): Date? {
        // Subtracts the default zone's raw offset plus any daylight-saving offset in force at the
        // given instant. In a GMT+8 zone without DST that is 28,800,000 ms, so an instant shown
        // locally as 08:00 comes back as one shown locally as 00:00, the UTC wall clock.
        val calendar = Calendar.getInstance()
        calendar.time = localDate
        // Timezone在中国默认GMT+8
        // DaylightSaving夏令时，需要减去DST_OFFSET
        calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)))
        return Date(calendar.timeInMillis)
    }

    /**
     * 传入UTC时间
     */
    fun utc2LocalDetail(date: Date): Date? {
        // Adds the same offsets, again read at the input instant, so it undoes local2UTCDetail
        // except where the two readings fall on opposite sides of a DST change.
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Timezone在中国默认GMT+8
        // DaylightSaving夏令时，需要加上DST_OFFSET
        calendar.add(Calendar.MILLISECOND, calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))
        return Date(calendar.timeInMillis)
    }

    fun utc2Local(date: Date): String {
        // The zone is pinned to UTC, so the string gives the date in UTC: an instant at 01:00 in a
        // GMT+8 zone formats as the previous day.
        val utcFormater = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        utcFormater.timeZone = TimeZone.getTimeZone("UTC")
        return utcFormater.format(date.time)
    }

    /**
     * 按UTC格式化为 yyyy年MM月dd日
     */
    fun utc2LocalStyle(date: Date): String {
        val utcFormater = SimpleDateFormat("yyyy年MM月dd日", Locale.US)
        utcFormater.timeZone = TimeZone.getTimeZone("UTC")
        return utcFormater.format(date.time)
    }

    /**
     * 按UTC格式化为 yyyy.MM.dd
     */
    fun utc2LocalStyle2(date: Date): String {
        val utcFormater = SimpleDateFormat("yyyy.MM.dd", Locale.US)
        utcFormater.timeZone = TimeZone.getTimeZone("UTC")
        return utcFormater.format(date.time)
    }

    /**
     * 获取当天的开始时间
     */
    fun getDailyStartTime(): Calendar {
        val calendar = Calendar.getInstance()
        // Setting fields only marks them, and the millisecond time is recomputed when it is read,
        // so the result is today's local midnight.
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar
    }

    /**
     * 获取当天的结束时间
     */
    fun getDailyEndTime(): Calendar {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
        return calendar
    }

    /**
     * 获取当天的开始时间
     */
    fun getDailyStartTime(calendar: com.haibin.calendarview.Calendar): Calendar {
        val cal = Calendar.getInstance()
        // Starts from the current time, so fields not set here, such as the zone, stay at the
        // device default. The lenient Calendar resolves all set fields together when the time is
        // read.
        cal[Calendar.YEAR] = calendar.year    // 年
        cal[Calendar.MONTH] = calendar.month -1 // 月，因为Calendar里的月是从0开始，所以要-1
        cal[Calendar.DAY_OF_MONTH] = calendar.day // 日
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal
    }

    /**
     * 获取当天的开始时间 1
     */
    fun getDailyStartTime1(calendar: com.haibin.calendarview.Calendar): Calendar {
        val cal = Calendar.getInstance()
        cal[Calendar.YEAR] = calendar.year    // 年
        cal[Calendar.MONTH] = calendar.month -1 // 月，因为Calendar里的月是从0开始，所以要-1
        // On a lenient Calendar, day minus one rolls back across months: for day 1 the value 0
        // resolves to the last day of the previous month. With hour 16, this method and
        // getDailyEndTime1 span 16:00 of the previous day to 15:59:59.999 of the given day, which
        // is 24 hours less one millisecond.
        cal[Calendar.DAY_OF_MONTH] = calendar.day -1 // 日
        cal[Calendar.HOUR_OF_DAY] = 16
        cal[Calendar.SECOND] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal
    }

    /**
     * 获取当天的结束时间
     */
    fun getDailyEndTime(calendar: com.haibin.calendarview.Calendar): Calendar {
        val cal = Calendar.getInstance()
        cal[Calendar.YEAR] = calendar.year    // 年
        cal[Calendar.MONTH] = calendar.month -1 // 月，因为Calendar里的月是从0开始，所以要-1
        cal[Calendar.DAY_OF_MONTH] = calendar.day // 日
        cal[Calendar.HOUR_OF_DAY] = 23
        cal[Calendar.MINUTE] = 59
        cal[Calendar.SECOND] = 59
        cal[Calendar.MILLISECOND] = 999
        return cal
    }

    /**
     * 获取当天的结束时间
     */
    fun getDailyEndTime1(calendar: com.haibin.calendarview.Calendar): Calendar {
        val cal = Calendar.getInstance()
        cal[Calendar.YEAR] = calendar.year    // 年
        cal[Calendar.MONTH] =
            calendar.month -1// 月，因为Calendar里的月是从0开始，所以要-1
        cal[Calendar.DAY_OF_MONTH] = calendar.day // 日
        cal[Calendar.HOUR_OF_DAY] = 15
        cal[Calendar.MINUTE] = 59
        cal[Calendar.SECOND] = 59
        cal[Calendar.MILLISECOND] = 999
        return cal
    }

    fun getOneDayofMonth(){
        //获取调用该方法的执行日期
        var calendar = Calendar.getInstance();
        calendar.time = Date();

        //获取当前月第一天：
        calendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    fun getLastDayofMonth(){
        //获取调用该方法的执行日期
        var calendar = Calendar.getInstance();
        calendar.time = Date();

        //获取当前月最后一天
        calendar.set(Calendar.DAY_OF_MONTH, -1);
    }

    /**
     * 获取当天凌晨时间
     */
    fun getStartOfDayInMillis(date: String?): Long {
        val  dateTime = SimpleDateFormat("yyyy-MM-dd")
        val cal = Calendar.getInstance()
        // Parses with the default zone and locale. Text that does not start with a yyyy-MM-dd date
        // throws ParseException, while trailing text such as a time is ignored and then zeroed
        // below.
        cal.time = dateTime.parse(date)
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal.timeInMillis
    }

    /**
     * 获取当天凌晨时间（秒）
     */
    fun getStartOfDayInMillis1(date: String?): Long {
        val  dateTime = SimpleDateFormat("yyyy-MM-dd")
        val cal = Calendar.getInstance()
        cal.time = dateTime.parse(date)
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        // Integer division truncates the milliseconds to give Unix seconds, so 1,500 ms becomes 1.
        val l = cal.timeInMillis / 1000
        return l
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间转换为毫秒
     */
    fun getDayInMillis(date: String?): Long {
        val  dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val cal = Calendar.getInstance()
        cal.time = dateTime.parse(date)
        return cal.timeInMillis
    }

    /**
     * 获取当天结束时间
     */
    fun getEndOfDayInMillis(date: String?): Long {
        // Adds 86,400,000 ms, so on a 24-hour day the result is the next day's midnight, one
        // millisecond later than the values built by getDailyEndTime.
        return getStartOfDayInMillis(date) + 24 * 60 * 60 * 1000
    }

    fun isToday(current: Calendar): Boolean {
        val currentYear = current.get(Calendar.YEAR)
        val currentMonth = current.get(Calendar.MONTH)
        val currentDay = current.get(Calendar.DAY_OF_MONTH)
        // Compares calendar fields, not instants. Each Calendar is read in its own zone, and
        // today's date comes from the device default zone.
        val cur = Calendar.getInstance()
        cur.time = Date()
        val todayYear = cur.get(Calendar.YEAR)
        val todayMonth = cur.get(Calendar.MONTH)
        val todayDay = cur.get(Calendar.DAY_OF_MONTH)
        return currentYear == todayYear && currentMonth == todayMonth && currentDay == todayDay
    }

    /**
     * 毫秒时间戳 => yyyy年MM月dd日
     */
    fun timetoNyr(time:String?):String?{
        val longDate = Calendar.getInstance()
        // Long.valueOf throws NumberFormatException for text that is not a whole number. The
        // formatter below uses the default zone, unlike the UTC-pinned formatters.
        longDate.timeInMillis = java.lang.Long.valueOf(time)
        val sdf = SimpleDateFormat("yyyy年MM月dd日")
        return sdf.format(longDate.time)
    }

    /**
     * 毫秒时间戳 => HH:mm
     */
    fun timetoFm(time:String?):String?{
        val longDate = Calendar.getInstance()
        longDate.timeInMillis = java.lang.Long.valueOf(time)
        val sdf = SimpleDateFormat("HH:mm")
        return sdf.format(longDate.time)
    }

    /**
     * 获取年
     */
    fun timetoN(date: Date): String? {
        // The year, month and day helpers read the date in UTC, and MM and dd are zero-padded, so
        // March gives "03".
        val utcFormater = SimpleDateFormat("yyyy", Locale.US)
        utcFormater.timeZone = TimeZone.getTimeZone("UTC")
        return utcFormater.format(date.time)
    }

    /**
     * 获取月
     */
    fun timetoY(date: Date): String? {
        val utcFormater = SimpleDateFormat("MM", Locale.US)
        utcFormater.timeZone = TimeZone.getTimeZone("UTC")
        return utcFormater.format(date.time)
    }

    /**
     * 获取日
     */
    fun timetoR(date: Date): String? {
        val utcFormater = SimpleDateFormat("dd", Locale.US)
        utcFormater.timeZone = TimeZone.getTimeZone("UTC")
        return utcFormater.format(date.time)
    }
}
