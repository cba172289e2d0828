package app.chart;

import android.content.Context;

import com.lantatix.util.CommonUtil;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * date x轴 显示类，把天数显示为 M/d 格式的日期
 * DateAxisFormatter
 *
 */
public class DateAxisFormatter extends ValueFormatter {
    public Context context;
    public DateAxisFormatter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public String getFormattedValue(float value) {
        Calendar cal = Calendar.getInstance();
        // The value is read as whole days since the epoch; any fraction is dropped. For example,
        // 1.9 is treated as day 1.
        cal.setTimeInMillis(TimeUnit.DAYS.toMillis((long) value));

        // The date format is built on every call, using the locale that CommonUtil gives for this
        // context, in UTC, where the day's number starts.
        SimpleDateFormat format = new SimpleDateFormat("M/d", CommonUtil.getLocale(context));
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(cal.getTimeInMillis());
    }
}
