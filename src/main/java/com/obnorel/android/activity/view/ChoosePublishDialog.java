/*
 * A bottom chooser offers three option views and reports the one picked to a ChooseDelegate as an
 * int code. init inflates the layout and wires every click before the dialog is ever shown.
 * onCreate, which Dialog runs during the first show, moves the three options 500 px down and
 * builds a spring back to 0 for each. show then stretches the window over the screen and starts
 * the three springs 100 ms apart, so the options rise one after another. Every click path
 * dismisses the dialog, and the option clicks call the delegate only after that dismiss.
 */
package com.obnorel.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.obnorel.android.R;

public class ChoosePublishDialog extends Dialog {
    View  reward;
    View  consult;
    View firstDiscount;
    View close;
    private Animation showAnim, showAnim2,showAnim3;
    private SpringAnimation rewardAnim, consultAnim,firstDiscountAnim;
    private Animation  pubAnim;

    /**
     * Receives 0, 1 or 2 from the option clicks. It may stay null, in which case a pick only
     * closes the dialog.
     */
    private ChooseDelegate delegate;

    public void setDelegate(ChooseDelegate delegate) {
        this.delegate = delegate;
    }

    public ChoosePublishDialog(Context context) {
        this(context, R.style.Publish_Dialog);
    }

    public ChoosePublishDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_publish_goods, null);

        reward = root.findViewById(R.id.tv_reward);
        consult=root.findViewById(R.id.tv_consult);
        firstDiscount=root.findViewById(R.id.tv_first_discount);
        close = root.findViewById(R.id.iv_close);

        // A tap on the root area that no child consumes closes the dialog, which works as
        // tap-outside dismissal because the window fills the screen.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.tv_reward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickReward(v);
            }
        });
        root.findViewById(R.id.tv_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickConsult(v);
            }
        });
        root.findViewById(R.id.tv_first_discount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFirstDiscount(v);
            }
        });

        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClose(v);
            }
        });
        setContentView(root);
    }

    /**
     * Dismisses first and then reports code 0, so the delegate runs while the dialog is already
     * closing. The same order holds for codes 1 and 2 below.
     */
    public void clickReward(View view) {
        dismiss();
        if (delegate != null) {
            delegate.onChooseType(0);
        }
    }

    public void clickConsult(View view) {
        dismiss();
        if (delegate != null) {
            delegate.onChooseType(1);
        }
    }
    public void clickFirstDiscount(View view) {
        dismiss();
        if (delegate != null) {
            delegate.onChooseType(2);
        }
    }

    public void clickClose(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The starting offset is 500 px below the final spot, and each spring's final position of
        // 0 brings its view back to its layout place. Dialog runs onCreate once per instance, so
        // these offsets are applied once.
        reward.setTranslationY(500);
        consult.setTranslationY(500);
        firstDiscount.setTranslationY(500);
// 使用 SpringAnimation
        rewardAnim = new SpringAnimation(reward, DynamicAnimation.TRANSLATION_Y, 0);
        rewardAnim.getSpring().setStiffness(500f); // 设置弹簧刚度
        // A damping ratio of 0.5 is below 1, so the spring overshoots 0 and bounces before it
        // settles.
        rewardAnim.getSpring().setDampingRatio(0.5f); // 设置阻尼比例

// 使用 SpringAnimation
        consultAnim = new SpringAnimation(consult, DynamicAnimation.TRANSLATION_Y, 0);
        consultAnim.getSpring().setStiffness(500f); // 设置弹簧刚度
        consultAnim.getSpring().setDampingRatio(0.5f); // 设置阻尼比例

        firstDiscountAnim = new SpringAnimation(firstDiscount, DynamicAnimation.TRANSLATION_Y, 0);
        firstDiscountAnim.getSpring().setStiffness(500f); // 设置弹簧刚度
        firstDiscountAnim.getSpring().setDampingRatio(0.5f); // 设置阻尼比例
    }


    @Override
    public void show() {
        super.show();

        // Applied after super.show(). BOTTOM gravity, MATCH_PARENT on both axes and zero decor
        // padding make the window cover the whole screen.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
        // The starts are staggered: reward at 100 ms, consult at 200 ms and first discount at 300
        // ms. Each start is skipped if its spring was never built.
        reward.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rewardAnim != null){
                    rewardAnim.start();
                }

            }
        }, 100);

        consult.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (consultAnim != null) {
                    consultAnim.start();
                }
            }
        }, 200);
        // Posted on consult rather than firstDiscount; only the delay sets the order, as all three
        // run on the same main thread.
        consult.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstDiscountAnim != null) {
                    firstDiscountAnim.start();
                }
            }
        }, 300);
    }
   

    /**
     * Called with 0 for the reward option, 1 for consult and 2 for first discount, matching the
     * click handlers above.
     */
    public interface ChooseDelegate {
        void onChooseType(int type);
    }
}
