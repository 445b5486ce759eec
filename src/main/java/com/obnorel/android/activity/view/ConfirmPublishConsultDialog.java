/*
 * Shows a bottom sheet that sums up a PublishConsultEntity so the user can confirm it before it is
 * submitted. The constructor inflates the layout, finds every view, wires cancel and submit, and
 * fills the views once through updateUI. Later the onCreate override pins the window to the bottom
 * and stretches it to the full display width. Submit dismisses the sheet and then passes the same
 * entity to the callback registered through setCallback, while cancel only dismisses.
 */
package com.obnorel.android.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.model.Product;
import com.obnorel.android.model.PublishConsultEntity;
import com.obnorel.android.model.UploadImage;
import com.obnorel.android.utils.ImageDisplay;

import java.util.List;

public class ConfirmPublishConsultDialog extends Dialog {
    private PublishConsultEntity entity;
    ImageView mIvImage1;
    ImageView mIvImage2;
    ImageView mIvImage3;
    TextView mTvWidth;
    TextView mTvNum;
    TextView mTvRequest;
    TextView mTvTax;
    TextView mTvIngredient;
    TextView mTvState;
    TextView mTvDay;
    /**
     * Optional. When it is null, submit only closes the sheet. It is read at click time, so
     * setCallback may be called after construction.
     */
    private IConsultConfirmCallback callback;

    public void setCallback(IConsultConfirmCallback callback) {
        this.callback = callback;
    }

    public interface IConsultConfirmCallback {
        void onClickConfirm(PublishConsultEntity entity);
    }

    public ConfirmPublishConsultDialog(@NonNull Context context, PublishConsultEntity entity) {
        super(context, R.style.Widget_Dialog_Bottom);
        // Window features must be requested before setContentView adds content, so this call has
        // to come before the layout is attached further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.entity = entity;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_confirm_publish_consult, null);
        mIvImage1 = view.findViewById(R.id.iv_image_1);
        mIvImage2 = view.findViewById(R.id.iv_image_2);
        mIvImage3 = view.findViewById(R.id.iv_image_3);
        mTvWidth = (TextView) view.findViewById(R.id.tv_width);
        mTvNum = (TextView) view.findViewById(R.id.tv_num);
        mTvRequest = (TextView) view.findViewById(R.id.tv_request);
        mTvTax = (TextView) view.findViewById(R.id.tv_tax);
        mTvIngredient = view.findViewById(R.id.tv_ingredient);
        mTvState = view.findViewById(R.id.tv_stage);
        mTvDay = view.findViewById(R.id.tv_day);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v-> clickCancel());
        view.findViewById(R.id.tv_submit).setOnClickListener(v-> clickSubmit());
        setContentView(view);
        // updateUI reads every view field and the entity, so it runs only after all the
        // findViewById calls. The entity must be non-null at this point.
        updateUI();

        View container = view.findViewById(R.id.container);

        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = v.getHeight();
                int height1 = container.getHeight();
                int screenH = Application.getDisplaySize()[1] * 8 / 10;
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

    }

    private void updateUI(){
        List<UploadImage> images = entity.getUploadImages();
        // At most three images are shown and any beyond the third are ignored. With two images,
        // only the first two views are filled and the third keeps whatever the layout gives it. A
        // null or empty list fills none of them.
        if(images != null && images.size() > 0){
            if(images.size() > 0){
                ImageDisplay.display(mIvImage1, images.get(0).getFile());
            }
            if(images.size() > 1){
                ImageDisplay.display(mIvImage2, images.get(1).getFile());
            }
            if(images.size() > 2){
                ImageDisplay.display(mIvImage3, images.get(2).getFile());
            }
        }
        mTvWidth.setText("幅宽：" + entity.getWidth() + "cm");
        // The quantity text ends with the unit string from getUnit. An unrecognised unit code adds
        // nothing, so only the number is shown.
        mTvNum.setText("数量：" + entity.getNums() + getUnit(entity.getBuyUnit()));
        mTvRequest.setText("印染要求：" + entity.getRequest());
        mTvDay.setText("交货期：" + entity.getDay() + "天");
        mTvTax.setText(entity.isTax() ? "含税" : "未税");
        // A stage of 11 selects the first label and every other stage value selects the second.
        mTvState.setText(entity.getStage() == 11 ? "成品" : "坯布");
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the placeholder
        // text instead of the ingredient.
        mTvIngredient.setText("成分：" + (TextUtils.isEmpty(entity.getIngredient()) ? "未填写" : entity.getIngredient()));

    }

    /**
     * Maps the four Product unit constants to their string resources. Any other code falls through
     * the switch and returns the empty string.
     */
    private String getUnit(int unit) {
        String text = "";
        switch (unit) {
            case Product.UNIT_KG:
                return getContext().getResources().getString(R.string.unit_kg);
            case Product.UNIT_YARD:
                return getContext().getResources().getString(R.string.unit_yard);
            case Product.UNIT_METER:
                return getContext().getResources().getString(R.string.unit_meter);
            case Product.UNIT_STRIP:
                return getContext().getResources().getString(R.string.unit_strip);
        }
        return text;
    }



    void clickCancel(){
        dismiss();
    }
    /**
     * The sheet is dismissed first and then the callback receives the same entity object that was
     * shown, not a copy built here.
     */
    void clickSubmit(){
        dismiss();
        if(callback != null){
            callback.onClickConfirm(entity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first created. The width is set to the display width in pixels
        // taken from Display.getSize, so the sheet spans the screen at the bottom.
        getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        Point size = new Point();
        d.getSize(size);

        p.width = size.x;
        getWindow().setAttributes(p);
    }
}
