/*
 * Shows user action log entries as a timeline. Each row's log time is converted to the device's
 * zone by converTime, parsed into a DateTime and split into a date, clock time, AM/PM tag and a
 * relative age. The row also shows the English event text and an icon chosen from the work mode.
 * If the time cannot be parsed, setDefaultTime hides the time views.
 */
package com.quatelix.jack.airconditioning.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.AppBaseAdapter;
import com.quatelix.jack.airconditioning.base.ViewHolder;
import com.quatelix.jack.airconditioning.bean.UserActionLogBean;
import com.quatelix.jack.airconditioning.utils.DateTime;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeLineAdapter extends AppBaseAdapter<UserActionLogBean.ListBean> {

    public TimeLineAdapter(Context context, List<UserActionLogBean.ListBean> mList, int itemLayoutId) {
        super(context, mList, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, UserActionLogBean.ListBean item, int position) {
        if (item != null) {
            getDate(((TextView) holder.getView(R.id.tvDate)), ((TextView) holder.getView(R.id.tvNowTime)), ((TextView) holder.getView(R.id.tvTimeSet)), ((TextView) holder.getView(R.id.tvTimeAgo)), item.getLogTime());
            ((TextView) holder.getView(R.id.tvAct)).setText(TextUtils.isEmpty(item.getOperateEventEn()) ? "" : item.getOperateEventEn());
            // A -1 result from getIconResource hides the state icon, and only a real drawable id
            // is applied as its background.
            int resId = getIconResource(item.getWorkMode());
            holder.getView(R.id.ivState).setVisibility(resId == -1 ? View.GONE : View.VISIBLE);
            if (resId != -1) {
                holder.getView(R.id.ivState).setBackgroundResource(resId);
            }
        }
    }

    /**
     * Maps work modes 1 to 5 to the cool, dry, turbo, heat and auto drawables; any other value,
     * including 0 or a negative, gives -1 as the no-icon marker.
     */
    private int getIconResource(int state) {
        int resId;
        switch (state) {
            case 1:
                resId = R.drawable.icon_cool;
                break;
            case 2:
                resId = R.drawable.icon_dry;
                break;
            case 3:
                resId = R.drawable.icon_turbo;
                break;
            case 4:
                resId = R.drawable.icon_heat;
                break;
            case 5:
                resId = R.drawable.icon_auto;
                break;
            default:
                resId = -1;
                break;
        }
        return resId;
    }

    private void getDate(TextView tvDate, TextView tvNowTime, TextView tvTimeSet, TextView tvTimeAgo, String logTime) {
        // The log time is first rewritten as yyyy-MM-dd HH:mm:ss text in the default zone, so
        // every field below shows local time.
        String localTime = converTime(logTime, TimeZone.getDefault());
        Log.d("Test", localTime);
        if (!TextUtils.isEmpty(localTime)) {
            DateTime dateTime = null;
            try {
                dateTime = DateTime.parseDateTime(localTime);
            } catch (ParseException e) {
                e.printStackTrace();
                setDefaultTime(tvDate, tvNowTime, tvTimeSet, tvTimeAgo);
                return;
            }
            if (dateTime == null) {
                setDefaultTime(tvDate, tvNowTime, tvTimeSet, tvTimeAgo);
            } else {
                tvDate.setVisibility(View.VISIBLE);
                tvNowTime.setVisibility(View.VISIBLE);
                tvTimeAgo.setVisibility(View.VISIBLE);
                SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
                // The date reads as the day-of-month number, a fixed suffix, then the English
                // short month and the year.
                String date = dateTime.toCalendar().get(Calendar.DAY_OF_MONTH) + "th " + sdf.format(dateTime.toDate());
                String nowTime = dateTime.toDateTimeString("HH:mm");
                tvDate.setText(date);
                tvNowTime.setText(nowTime);
                tvTimeAgo.setText(getTimeAgo(dateTime));
                if (!TextUtils.isEmpty(nowTime)) {
                    // The hour is read back from the HH:mm string: for 14:05 the hour is 14, so
                    // the pm string is shown, while hours 00 to 11 give am.
                    String[] parts = nowTime.split(":");
                    try {
                        int hour = Integer.parseInt(parts[0]);
                        tvTimeSet.setVisibility(View.VISIBLE);
                        tvTimeSet.setText(hour >= 12 ? mContext.getString(R.string.time_pm) : mContext.getString(R.string.time_am));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void setDefaultTime(TextView tvDate, TextView tvNowTime, TextView tvTimeSet, TextView tvTimeAgo) {
        tvDate.setVisibility(View.GONE);
        tvNowTime.setVisibility(View.GONE);
        tvTimeAgo.setVisibility(View.GONE);
        tvTimeSet.setVisibility(View.GONE);
    }


    /**
     * Builds the relative age from the gap to now. A future time shows 0 minutes and a gap of a
     * day or more shows whole days. Under a day, a gap of at least an hour shows hours, with one
     * decimal when minutes remain; anything shorter shows whole minutes.
     */
    private String getTimeAgo(DateTime dateTime) {
        DateTime now = DateTime.now();
        long timeOffset = now.getTimeInMillis() - dateTime.getTimeInMillis();

        String timeAgoStr = null;
        if (timeOffset < 0) {
            timeAgoStr = mContext.getString(R.string.cus_min, "0");
        } else {
            int timeOffsetDays = (int) (timeOffset / (1000 * 60 * 60 * 24));
            int timeOffsetHours = (int) (timeOffset / (1000 * 60 * 60));
            // Minutes are the remainder after whole hours. A 90-minute gap is 5,400,000 ms, giving
            // 1 hour and 30 minutes, so 30/60 + 1 = 1.5 is shown; exactly 2 hours leaves 0 minutes
            // and shows the plain 2.
            int timeOffsetMinutes = (int) ((timeOffset - timeOffsetHours * 1000 * 60 * 60) / (1000 * 60));
            if (timeOffsetDays > 0) {
                timeAgoStr = mContext.getString(R.string.cus_day, String.valueOf(timeOffsetDays));
            } else if (timeOffsetHours > 0) {
                if (timeOffsetMinutes > 0) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    double hours = (double) timeOffsetMinutes / 60.0;
                    hours += timeOffsetHours;
                    timeAgoStr = mContext.getString(R.string.cus_hour, decimalFormat.format(hours));
                } else {
                    timeAgoStr = mContext.getString(R.string.cus_hour, String.valueOf(timeOffsetHours));
                }
            } else if (timeOffsetMinutes >= 0) {
                timeAgoStr = mContext.getString(R.string.cus_min, String.valueOf(timeOffsetMinutes));
            } else {
                timeAgoStr = mContext.getString(R.string.cus_min, "0");
            }
        }
        return timeAgoStr;
    }


    /**
     * Parses srcTime with the yyyy-MM-dd HH:mm:ss pattern under the zone id set below, then
     * formats that instant in the given timezone. A null srcTime uses the current time. An
     * unparseable one returns the current time formatted in the default zone.
     */
    public String converTime(String srcTime, TimeZone timezone) {
        String str = "";
        long result_time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dspFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (srcTime == null) {
            result_time = System.currentTimeMillis();
        } else {
            try {
                sdf.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
                Date result_date = sdf.parse(srcTime);
                result_time = result_date.getTime();
            } catch (Exception e) {
                result_time = System.currentTimeMillis();
                dspFmt.setTimeZone(TimeZone.getDefault());
                str = dspFmt.format(result_time);
                return str;
            }
        }

        dspFmt.setTimeZone(timezone);
        str = dspFmt.format(result_time);

        return str;
    }

}
