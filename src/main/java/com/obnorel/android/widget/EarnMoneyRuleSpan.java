/*
 * A clickable text span drawn in a fixed blue. When tapped, it inflates the reward rule layout
 * into a CustomDialog and shows it, and the layout's tv_ok view dismisses that dialog.
 */
package com.obnorel.android.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnorel.android.R;

public class EarnMoneyRuleSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        // Overriding without calling super leaves out ClickableSpan's default link color and
        // underline.
        ds.setColor(Color.parseColor("#1F78CF"));
    }

    @Override
    public void onClick(View v) {
        View inflate = View.inflate(v.getContext(),R.layout.dialog_reward_money_rule,null);
        CustomDialog create = new CustomDialog.Builder(v.getContext()).setContentView(inflate).create();
        inflate.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create.dismiss();
            }
        });
        create.show();
    }
}
