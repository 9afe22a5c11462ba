/*
 * Renders a help chat as a two-sided message list. Each message is classed as sent or received by
 * comparing its user id with the ViewModel's current user id, and that view type picks both the
 * inflated layout and the holder's bind. Stored timestamps are parsed as UTC yyyy-MM-dd HH:mm:ss
 * and shown in the device zone: as a time on every bubble, and as a date header where the day
 * changes. onBindViewHolder writes per-row state such as isNewDay and currentPosition into adapter
 * fields just before the holder's bind reads them, so those fields describe only the row being
 * bound.
 */
package app.pelnevia.knackclock.Adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.ModelClass.ModelClassHelpChat;
import app.pelnevia.knackclock.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

public class AdapterHelp extends RecyclerView.Adapter {

    private Context mContext;
    private List<ModelClassHelpChat> mModelClass;

    /**
     * View type codes: getItemViewType returns them, and both onCreateViewHolder and
     * onBindViewHolder switch on them, so they must stay distinct.
     */
    private static final int MESSAGE_SENT = 1;
    private static final int MESSAGE_RECEIVED = 2;
    private ViewModel mViewModel;
    private Calendar mCalendar;
    /**
     * todayDate is built once in the constructor from local clock fields without zero padding, so
     * today stays the construction day for the adapter's whole life.
     */
    private String todayDate, isExistDate;
    private boolean isSuccessShow = false;
    private boolean isNewDay = false;
    private boolean isToday = false;
    /**
     * Position of the row being bound. It is set in onBindViewHolder and read by
     * SentMessageHolder.bind to tell whether that row is the last one.
     */
    private int currentPosition;

    public AdapterHelp(Context context, List<ModelClassHelpChat> modelClassResponse) {
        mContext = context;
        mModelClass = modelClassResponse;
        mViewModel = ViewModelProviders.of((FragmentActivity) mContext).get(ViewModel.class);
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(TimeZone.getDefault());
        todayDate = String.valueOf(mCalendar.get(Calendar.YEAR)+"-"+(mCalendar.get(Calendar.MONTH)+1)+"-"+mCalendar.get(Calendar.DATE)+" "+mCalendar.get(Calendar.HOUR_OF_DAY)+":"+mCalendar.get(Calendar.MINUTE)+":"+mCalendar.get(Calendar.SECOND));

    }

    @Override
    public int getItemViewType(int position) {
        ModelClassHelpChat message = mModelClass.get(position);

        // A match with the current user means the message is the user's own, so it uses the sent
        // layout.
        if (message.getuId() == mViewModel.userId()) {
            // If the current user is the sender of the message
            return MESSAGE_SENT;
        } else {
            // If some other user sent the message
            return MESSAGE_RECEIVED;
        }
    }

    /**
     * Stores the given list itself and rebinds every row.
     */
    public void swapData(List<ModelClassHelpChat> mData) {
        mModelClass = mData;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which must therefore be mutable. A full refresh also rebinds
     * the former last row, so it drops its status icon.
     */
    public void addMessage(ModelClassHelpChat mData) {
        mModelClass.add(mData);
        notifyDataSetChanged();
    }

    // Inflates the appropriate layout according to the ViewType.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == MESSAGE_SENT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.message_sent_layout, parent, false);
            return new SentMessageHolder(view);
        } else if (viewType == MESSAGE_RECEIVED) {
            view = LayoutInflater.from(mContext).inflate(R.layout.message_received_layout, parent, false);
            return new ReceivedMessageHolder(view);
        }

        // getItemViewType returns only the two codes above, so this null is never reached.
        return null;
    }

    // Passes the message object to a ViewHolder so that the contents can be bound to UI.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ModelClassHelpChat message = mModelClass.get(position);
        isSuccessShow = (position == mModelClass.size()-1);
        this.currentPosition = position;

        // A date header is shown on the first row and when the day differs from the previous row.
        isNewDay = (position <= 0 || !getDate(message.getCreatedAt()).equals(getDate(mModelClass.get(position-1).getCreatedAt())));


        // Runs for a row that continues its previous row's day but whose next row starts a
        // different day. There isToday is recomputed and logged; other rows keep the last computed
        // value, which only the log lines read.
        if(!isNewDay && (position <= 0 || (position < mModelClass.size()-1 && !getDate(message.getCreatedAt()).equals(getDate(mModelClass.get(position+1).getCreatedAt()))))){

                isToday = (getDate(message.getCreatedAt()).equals(getDate(todayDate)));
            Log.e("Chat :"," -=> Main -> Msg : "+StringEscapeUtils.unescapeJava(String.valueOf(trimTrailingWhitespace(message.getMsg())))+" , Date: "+getDate(message.getCreatedAt())+" , Position : "+position+" , Today : "+isToday+" -> "+todayDate+" -- "+getDate(todayDate));
        }


        Log.i("Chat :"," -=> Main -> Msg : "+StringEscapeUtils.unescapeJava(String.valueOf(trimTrailingWhitespace(message.getMsg())))+" , Date: "+getDate(message.getCreatedAt())+" , Position : "+position+" , Today : "+isToday+" -> "+todayDate+" -- "+getDate(todayDate));


        // The casts match because onCreateViewHolder built each holder for the same view type.
        switch (holder.getItemViewType()) {
            case MESSAGE_SENT:
                ((SentMessageHolder) holder).bind(message);
                break;
            case MESSAGE_RECEIVED:
                ((ReceivedMessageHolder) holder).bind(message);
        }


    }

    @Override
    public int getItemCount() {
        return mModelClass.size();
    }

    private class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText, dateTitle;
        ImageView mSuccess;

        SentMessageHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.help_sent_msg_tv);
            timeText = itemView.findViewById(R.id.help_sent_message_time);
            mSuccess = itemView.findViewById(R.id.help_chat_success_img);
            dateTitle = itemView.findViewById(R.id.help_chat_sent_date_title);
        }

        void bind(ModelClassHelpChat mMessage) {
            // Html.fromHtml renders the markup, and the trailing whitespace it leaves is cut.
            // unescapeJava then turns escape sequences, such as a backslash followed by n, into
            // real characters.
            Spanned textHtml = Html.fromHtml(mMessage.getMsg());
            messageText.setText(StringEscapeUtils.unescapeJava(String.valueOf(trimTrailingWhitespace(textHtml))));
            // Format the stored timestamp into a readable String using method.
            timeText.setText(getTime(mMessage.getCreatedAt()));
            dateTitle.setVisibility(View.GONE);

            // Only the last row shows a delivered or failed icon; other rows clear it so a
            // recycled bubble does not keep an old one.
            if ((currentPosition) == (mModelClass.size() - 1)) {
                if (mMessage.isSuccess()) {
                    mSuccess.setImageDrawable(mContext.getDrawable(R.drawable.ic_success));
                } else {
                    mSuccess.setImageDrawable(mContext.getDrawable(R.drawable.ic_un_success));
                }
            }else {
                mSuccess.setImageDrawable(null);
            }
            // isNewDay was set for this position in onBindViewHolder just before this call.
            if(isNewDay){
                dateTitle.setVisibility(View.VISIBLE);
                dateTitle.setText(getDate(mMessage.getCreatedAt()));
            }else{
                dateTitle.setVisibility(View.GONE);
            }
        }
    }

    private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText, dateText;

        ReceivedMessageHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.help_received_msg_tv);
            timeText = itemView.findViewById(R.id.help_received_message_time);
            dateText = itemView.findViewById(R.id.help_chat_sent_date_title);
        }

        void bind(ModelClassHelpChat mMessage) {
            Spanned textHtml = Html.fromHtml(mMessage.getMsg());
            messageText.setText(StringEscapeUtils.unescapeJava(String.valueOf(trimTrailingWhitespace(textHtml))));

            // Format the stored timestamp into a readable String using method.
            timeText.setText(getTime(mMessage.getCreatedAt()));

            dateText.setVisibility(View.GONE);

            // Same header rule as for sent messages, using this layout's date title view.
            if(isNewDay){
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(getDate(mMessage.getCreatedAt()));
            }else{
                dateText.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Parses a UTC timestamp and formats its calendar day in the device zone as dd MMM yyyy; for
     * example, 23:30 UTC falls on the next day in a zone at UTC+1. On a ParseException the error
     * is recorded and the current time is used, so a malformed timestamp shows today's date.
     */
    private String getDate(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = new Date();

        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        output.setTimeZone(tz);

        return output.format(date);
    }

    /**
     * Uses the same parsing as getDate, formatted as 12-hour time in the device zone: 13:05:00 UTC
     * in a UTC zone gives 01:05 PM. A malformed timestamp falls back to the current time.
     */
    private String getTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = new Date();

        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        SimpleDateFormat output = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        output.setTimeZone(tz);
        return output.format(date);
    }

    /**
     * Returns the text up to its last non-whitespace character, or an empty string for null. For
     * ok followed by a space and a newline (length 4), i stops at 1 and subSequence(0, 2) gives
     * ok. All-whitespace input ends at i = -1 and gives an empty sequence.
     */
    private static CharSequence trimTrailingWhitespace(CharSequence source) {

        if (source == null) {
            return "";
        }

        int i = source.length();

        // loop back to the last non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i + 1);
    }
}
