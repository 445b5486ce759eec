/*
 * Hosts a PublishConsultFragment in R.id.container under a simple toolbar with a back button and a
 * fixed title. The fragment does the work: the presenter is a bare MvpBasePresenter. Runtime
 * permission results are passed on to every non-null fragment the support fragment manager holds,
 * so a fragment that asked for a permission gets the answer.
 */
package com.obnorel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.obnorel.android.R;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.fragment.PublishConsultFragment;

import java.util.List;

public class PublishConsultActivity extends MBaseActivity {

    /**
     * Starts the screen with no extras, because init reads nothing from the intent.
     */
    public static void goPublish(Context context) {
        Intent intent = new Intent(context, PublishConsultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.toolbar_simple_back;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_publish_consult;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBarTitle("问问价");
        PublishConsultFragment fragment = new PublishConsultFragment();
        // replace clears anything already in the container before adding the fragment.
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost that it can be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public MvpPresenter createPresenter() {
        return new MvpBasePresenter();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // forward permission results to the hosted fragments
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Guards against a null list so the loop below cannot throw.
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    protected boolean hasBackButton() {
        return true;
    }


}
