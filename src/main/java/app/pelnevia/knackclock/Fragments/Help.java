package app.pelnevia.knackclock.Fragments;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.pelnevia.knackclock.Adapters.AdapterHelp;
import app.pelnevia.knackclock.Database.ViewModel;
import app.pelnevia.knackclock.Interfaces.IVolleyHandler;
import app.pelnevia.knackclock.ModelClass.ModelClassHelpChat;
import app.pelnevia.knackclock.MyApplication;
import app.pelnevia.knackclock.PushNotification.PushNotificationReceiver;
import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Utils.CustomException;
import app.pelnevia.knackclock.Volley.AllAPIOperations;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Help extends Fragment {
    public static Context context;
    private PushNotificationReceiver mReceiver;
    private ImageButton mAddBtn;
    private EditText mMsg;
    private Button mSend;
    private static List<ModelClassHelpChat> mModelClass;
    private static AdapterHelp mAdapter;
    private static RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ModelClassHelpChat msgData;
    private static SwipeRefreshLayout mSwipeRefresh;
    private static ViewModel mViewModel;
    int forceCrash;
    int forceException;
    private static Help mInstance;
    public static Help getInstance(){return mInstance;}


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_help_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.isHelpFragmentOpened = true;
        mReceiver = new PushNotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("app.pelnevia.knackclock.HELP");
        getContext().registerReceiver(mReceiver,filter);
        forceCrash = 0;
        forceException = 0;
    }

    @Override
    public void onPause() {
        MyApplication.isHelpFragmentOpened = false;
        if(mReceiver != null){
            getContext().unregisterReceiver(mReceiver);
        }
        mInstance = null;
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInstance = Help.this;
        getActivity().setTitle("Help");
        context = getContext();
        mRecyclerView = view.findViewById(R.id.help_chat_rv);
        mAddBtn = view.findViewById(R.id.help_chat_upload);
        mMsg = view.findViewById(R.id.help_message);
        mSend = view.findViewById(R.id.help_chat_send);
        mSwipeRefresh = view.findViewById(R.id.help_swipe_refresh);
        mViewModel = ViewModelProviders.of(this).get(ViewModel.class);
        mModelClass = new ArrayList<>();
        mAdapter = new AdapterHelp(getContext(), mModelClass);
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false);
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        Toast mToast = Toast.makeText(getContext(),"",Toast.LENGTH_SHORT);

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String msg = mMsg.getText().toString().trim();
                if (msg.isEmpty()) {
                    forceCrash++;
                    Log.e("Crash","force Crash touch count = "+ forceCrash);
                    if(forceCrash >= 10){
                        int times = 15 - forceCrash;
                        if(times > 0){
                            mToast.setText("Click "+ times + " times to crash app.");
                            mToast.show();
                        }
                        if(forceCrash >= 15){
                            mToast.setText("Crash");
                            mToast.show();
                            forceCrash = 0;
                            // force crash
                            throw new RuntimeException("This is a force crash");
                        }
                    }

                } else if(msg.equals("e") || msg.equals("E")){
                    forceException++;
                    Log.e("Exception","force Exception touch count = "+ forceException);
                    if(forceException >= 10) {
                        int times = 15 - forceException;
                        if (times > 0) {
                            mToast.setText("Click " + times + " times to throw custom exception.");
                            mToast.show();
                        }
                        if (forceException >= 15) {
                            mToast.setText("Exception");
                            mToast.show();
                            forceException = 0;

                            try {
                                throwCustomException();
                            } catch (CustomException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                Log.e("Exception", e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
               } else {
                    SpannableStringBuilder emoji_str = new SpannableStringBuilder(msg);
                    StringBuilder emoji_unicode_escaped = new StringBuilder();

                    for (int i = 0; i < emoji_str.length(); i++) {
                        Log.e("Message : ", " --> " + emoji_unicode_escaped + unicodeEscaped(emoji_str.charAt(i)));
                        emoji_unicode_escaped.append(unicodeEscaped(emoji_str.charAt(i)));
                    }
                    msgData = new ModelClassHelpChat(0, mViewModel.userId(), 0, 0,
                            getTime(DateFormat.getDateTimeInstance().format(new Date())),
                            emoji_unicode_escaped.toString(), "",false);
                    mAdapter.addMessage(msgData);
                    sentMsg(emoji_unicode_escaped.toString());
                    emoji_unicode_escaped.setLength(0);
                    mMsg.setText("");
                    mLayoutManager.scrollToPosition(mModelClass.size()-1);
                }
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMags();
            }
        });
        getMags();

    }

    public static void refreshHelpPage(){
        getMags();
    }

    private String getTime(String date) {
        SimpleDateFormat format = new SimpleDateFormat( "EEE MMM dd yyyy hh:mm aaa",Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date1 = new Date();
        try {
            date1 = format.parse(date);
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
        format1.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format1.format(date1);
    }

    // Returns the char as a four-digit "\\uXXXX" escape
    private static String unicodeEscaped(char ch) {
        if (ch < 0x10) {
            return "\\u000" + Integer.toHexString(ch);
        } else if (ch < 0x100) {
            return "\\u00" + Integer.toHexString(ch);
        } else if (ch < 0x1000) {
            return "\\u0" + Integer.toHexString(ch);
        }
        return "\\u" + Integer.toHexString(ch);
    }

    public static void getMags() {
        mSwipeRefresh.setRefreshing(true);
        try {

            AllAPIOperations.getHelpChat(context, true, String.valueOf(mViewModel.userId()), new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String result) {
                    // The views are let go when the screen is left (onDestroyView).
                    if (mSwipeRefresh == null) {
                        return;
                    }
                    mModelClass = new ArrayList<>();
                    mSwipeRefresh.setRefreshing(false);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("True")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject response = jsonArray.getJSONObject(i);
                                int id = response.getInt("id");
                                int userId = response.getInt("user_id");
                                int replyTo = response.getInt("reply_to");
                                String msg = response.getString("msg");
                                int reply_status = response.getInt("status");
                                String createdAt = response.getString("created_at");
                                String updatedAt = response.getString("updated_at");

                                mModelClass.add(new ModelClassHelpChat(id, userId, replyTo, reply_status, createdAt,
                                        msg, updatedAt, false));

                            }
                            mAdapter.swapData(mModelClass);
                            mRecyclerView.scrollToPosition(mModelClass.size() - 1);
                        }


                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnVolleyError(VolleyError error) {
                    if (mSwipeRefresh != null) {
                        mSwipeRefresh.setRefreshing(false);
                    }

                }

                @Override
                public void OnNoInternet(boolean noInternet) {
                    if (mSwipeRefresh != null) {
                        mSwipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }




    private void sentMsg(String msg) {
        // The answer marks the message it acknowledges, not the one sent last.
        final ModelClassHelpChat sent = msgData;
        try {
            AllAPIOperations.sendHelpChat(getContext(), false, String.valueOf(mViewModel.userId()), msg, "", new IVolleyHandler() {
                @Override
                public void OnVolleySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("True")) {
                            sent.setSuccess(true);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }

                        }

                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
                @Override
                public void OnVolleyError(VolleyError error) {
                }

                @Override
                public void OnNoInternet(boolean noInternet) {
                }
            });
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The static views, their adapter and the activity's context are let go with the view, so a
     * left screen is not kept in memory.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context = null;
        mRecyclerView = null;
        mSwipeRefresh = null;
        mAdapter = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.chat_menu,menu);
        menu.findItem(R.id.action_reload).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                getMags();
                return false;
            }
        });
    }

    private void throwCustomException() throws CustomException {
        throw new CustomException("This is custom exception from : "+ Help.class.getName());
    }
}
