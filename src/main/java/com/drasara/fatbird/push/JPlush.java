/*
 * Starts the JPush SDK when constructed, with debug mode off, and then lets callers register the
 * device under an alias and one tag. set clears the notifications already shown and calls
 * setAliasAndTags. Its callback sets CurrentApp.ISREGISTPLUSH on code 0, and on code 6002 it runs
 * the same set call again 60 seconds later through a Handler. Any other code is only logged.
 */
package com.drasara.fatbird.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.drasara.fatbird.app.CurrentApp;

import java.util.HashSet;
import java.util.Set;

public class JPlush {
    private String TAG ="极光推送";
    private Context mContext;
    public JPlush(Context context) {
        this.mContext=context;
        JPushInterface.setDebugMode(false);
        JPushInterface.init(mContext.getApplicationContext());
    }

    //设置别名和标签
    public void set(final String Alias, String tag) {
        //清除之前所有通知
        JPushInterface.clearAllNotifications(mContext);
        // setAliasAndTags takes a set, so the single tag is wrapped in a one-element HashSet.
        Set<String> tags= new HashSet<String>();
        tags.add(tag);
        try{
            JPushInterface.setAliasAndTags(mContext.getApplicationContext(), Alias, tags,   new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    // The default branch comes before case 6002, but a switch matches by value, so
                    // 6002 still reaches its own case.
                    switch (code){
                        case 0://设置成功
                            CurrentApp.ISREGISTPLUSH=true;
                            Log.i(TAG,"Set tag and alias success");
                            break;
                        default:// 失败
                            String str="Failed with errorCode = " + code;
                            Log.e(TAG,str);
                            break;

                        case 6002://超时
                            Log.i(TAG,"Failed to set alias and tags due to timeout. Try again after 60s.");
                            // sendEmptyMessageDelayed with 60000 ms runs the retry one minute
                            // later. Each further timeout schedules another retry in the same way,
                            // with no counter.
                            new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    //重新获取
                                    set(Alias,tag);
                                }
                            }.sendEmptyMessageDelayed(0,60000);
                            break;
                    }
                }
            });
        }catch (Exception e){
            // A failure thrown by the call itself is only printed, and the registration flag stays
            // unchanged.
            e.printStackTrace();
        }


    }


}
