/*
 * Fills the rows of a call-log list for one contact, with each row showing the call date, the time
 * of day, the duration and an icon for the call type. The constructor keeps the call list and two
 * contexts: the context passed in, used for R.string lookups, and the one from
 * ContactUtil.getRightContext, used for the colour and drawable lookups by name. getView recycles
 * row views through a ViewHolder. Each bind derives the text from the CallInfo string fields, then
 * resets the colours before a missed call overrides them in red.
 */
package com.talbenia.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenia.contact.R;
import com.talbenia.contact.model.CallInfo;
import com.talbenia.contact.util.ContactUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CallLogInfoAdapter extends BaseAdapter {

    /**
     * Built once from the passed context and reused for every row inflated in getView.
     */
    private LayoutInflater mInflater;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    List<CallInfo> calls;
    Context newContext = null;
    Context context;

    public CallLogInfoAdapter(Context c, List<CallInfo> list) {
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        calls = list;
        newContext = c;
        // Every ContactUtil resource lookup by name below goes through this context, not
        // newContext.
        context = ContactUtil.getRightContext(c);
    }

    public int getCount() {
        return calls != null ? calls.size() : 0;
    }

    /**
     * Returns the position itself, boxed, the same value that getItemId gives.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.call_log_info_item, null);
            holder = new ViewHolder();

            holder.call_type_Img = (ImageView) convertView.findViewById(R.id.call_type_img);
            holder.call_date = (TextView) convertView.findViewById(R.id.call_date_text);
            holder.call_times = (TextView) convertView.findViewById(R.id.call_times_text);
            holder.call_duration = (TextView) convertView.findViewById(R.id.call_duration_text);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The list must hold at least position + 1 entries; a null entry leaves the recycled row
        // showing its old contents.
        CallInfo info = calls.get(position);

        if (info != null) {
            String dateAndTimes = info.getDate();
            // The pattern has fixed widths, so characters 0 to 9 are the date and characters from
            // 11 on are HH:mm; the substrings below depend on that.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String nowDate = dateFormat.format(new Date()).substring(0, 10);
            // getDate must hold epoch milliseconds as a decimal string, or parseLong throws.
            String dateStr = dateFormat.format(new Date(Long.parseLong(dateAndTimes)));
            // A call from the current calendar day shows the fixed label 今天 instead of its date;
            // either way the second field gets HH:mm.
            if (nowDate.equals(dateStr.substring(0, 10))) {
                holder.call_date.setText("今天");
                holder.call_times.setText(dateStr.substring(11));
            } else {
                holder.call_date.setText(dateStr.substring(0, 10));
                holder.call_times.setText(dateStr.substring(11));
            }
            // getTime is a whole number of seconds; for example 125 becomes "2:5" from SecToMin,
            // giving min 2 and sec 5.
            String minAndsec[] = SecToMin(Integer.parseInt(info.getTime())).split(":");
            int min = Integer.parseInt(minAndsec[0]);
            int sec = Integer.parseInt(minAndsec[1]);
            String times = null;
            // Minutes and seconds below 10 get a leading zero, joined by the character cast from
            // 34, so 125 seconds gives 02, that character, then 05; minutes of 100 or more print
            // in full.
            if (min < 10) {
                if (sec < 10) {
                    times = new StringBuilder("0").append(min).append((char) 34).append("0").append(sec)
                            .toString();
                } else {
                    times = new StringBuilder("0").append(min).append((char) 34).append(sec).toString();
                }
            } else if (sec < 10) {
                times = new StringBuilder().append(min).append((char) 34).append("0").append(sec).toString();
            } else {
                times = new StringBuilder().append(min).append((char) 34).append(sec).toString();

            }
            String callTpye = info.getType();
            // The colours are reset on every bind because a recycled row may still carry the red
            // set for a missed call.
            holder.call_times.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "gray_text_return",//
                            2)));

            holder.call_date.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "black_text_return",//
                            2)));
            holder.call_duration.setTextColor(context.getResources().getColorStateList(
                    ContactUtil.getResourceId(context, "black_text_return",//
                            2)));
            // A zero-second call shows the un_connect_call string instead of a duration.
            if (min == 0 && sec == 0) {
                holder.call_duration.setText(R.string.un_connect_call);
            } else {
                holder.call_duration.setText(times);
            }

            if ("1".equals(callTpye)) {

                // 呼入电话

                holder.call_type_Img.setImageDrawable(ContactUtil.getResourceDrawable(context, //
                        "log_incoming"));
            } else if ("2".equals(callTpye)) {

                // 呼出电话

                holder.call_type_Img.setImageDrawable(ContactUtil.getResourceDrawable(context, //
                        "log_outgoing"));
            } else if ("3".equals(callTpye)) {

                // 未接电话

                holder.call_type_Img.setImageDrawable(ContactUtil.getResourceDrawable(context, //
                        "log_missed"));//

                // For missed calls the duration is replaced by ring-time text built from these
                // three strings, e.g. 0:7 gives pre + 7 + suf and 1:5 gives pre + 1 + mid + 5 +
                // suf.
                String ring_times_pre = newContext.getResources().getString(R.string.ring_times_pre);
                String ring_times_mid = newContext.getResources().getString(R.string.ring_times_mid);
                String ring_times_suf = newContext.getResources().getString(R.string.ring_times_suf);
                if (min == 0) {
                    holder.call_duration.setText(new StringBuilder(ring_times_pre)//
                            .append(sec).append(ring_times_suf).toString());
                } else {
                    holder.call_duration.setText(new StringBuilder(ring_times_pre).append(min)//
                            .append(ring_times_mid).append(sec).append(ring_times_suf).toString());
                }

                // All three text fields turn red only for missed calls.
                holder.call_times.setTextColor(context.getResources().getColorStateList(
                        ContactUtil.getResourceId(context, "red_text_return", //
                                2)));

                holder.call_date.setTextColor(context.getResources().getColorStateList(
                        ContactUtil.getResourceId(context, "red_text_return", //
                                2)));
                holder.call_duration.setTextColor(context.getResources().getColorStateList(
                        ContactUtil.getResourceId(context, "red_text_return", //
                                2)));
            } else {

                // Any type other than 1, 2 or 3 falls back to the incoming icon.
                holder.call_type_Img.setImageDrawable(ContactUtil.getResourceDrawable(context, //
                        "log_incoming"));//
            }
        }

        return convertView;
    }

    /**
     * Splits seconds into "minutes:seconds" without padding, e.g. 120 gives "2:0" and 59 gives
     * "0:59"; getView pads the two parts itself.
     */
    public String SecToMin(int duration) {
        int min = 0;
        int sec = 0;
        if (duration % 60 == 0) {
            min = duration / 60;
        } else {
            min = duration / 60;
            sec = duration % 60;
        }
        return new StringBuilder(String.valueOf(min)).append(":").append(sec).toString();
    }

    /**
     * Caches a row's four child views so that they are looked up only once per inflated row.
     */
    private class ViewHolder {
        ImageView call_type_Img;
        TextView call_date;
        TextView call_times;
        TextView call_duration;
    }

}
