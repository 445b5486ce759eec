/*
 * Settings screen with one switch for push notifications. init loads the switch from the flag
 * Application keeps. A change listener then writes each new value back and tells JPush to resume
 * or stop push. Nothing else in the screen reads or changes the switch.
 */
package com.obnorel.android.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 消息通知: one switch for push notifications. The choice is stored at once and push is stopped or
 * resumed to match, the same way MainActivity applies it on start.
 */
public class NotifySettingActivity extends MBaseActivity {

    SwitchCompat mSwitchNotify;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_notify_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("消息通知");
        mSwitchNotify = (SwitchCompat) findViewById(R.id.switch_notify);
        // The stored value is applied before the listener is attached, so showing the current
        // setting does not itself store anything or call JPush.
        mSwitchNotify.setChecked(Application.isEnableNotify());
        mSwitchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored before JPush is called, so the stored choice and the push
                // state are both updated on every toggle, in this order.
                Application.setEnableNotify(isChecked);
                if (isChecked) {
                    // JPush gets the application context rather than this activity.
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }
}
