/*
 * Binds each answer to a reward into a list row: the creator's avatar and name, text, images and
 * time, up to two company names and contact numbers, and the accept and refuse actions. setReward
 * stores the parent reward and rebinds the list, because whether the action buttons appear depends
 * on that reward's asker id matching Application.getUID(). Accept and refuse taps are forwarded to
 * the OnAnswerCallback given to the constructor, and taps on a contact number open a dialog to
 * copy or dial it. createViewHolder inflates each row from list_cell_reward_answer, and the base
 * adapter calls bindViewHolder for each position.
 */
package com.obnorel.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.ImagePreviewDialog;
import com.obnorel.android.model.Reward;
import com.obnorel.android.model.RewardAnswer;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.widget.CustomDialog;
import com.obnorel.android.widget.FeedMultiImageView;
import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.kit.utils.DateUtil;
import com.midatia.common.kit.utils.TDevice;

public class RewardAnswerListAdapter extends ListBaseAdapter<RewardAnswer, RewardAnswerListAdapter.ViewHolder> {

    /**
     * Parent reward of every listed answer. It is null until setReward is called, and while it is
     * null every row is bound as a read-only row with no actions.
     */
    private Reward reward;
    /**
     * May be null. Each click handler checks it before calling, so with a null callback the accept
     * and refuse taps do nothing.
     */
    private OnAnswerCallback mCallback;

    public RewardAnswerListAdapter(OnAnswerCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Call this once the reward is known. notifyDataSetChanged reruns bindViewHolder for the rows,
     * so the asker check sees the new reward.
     */
    public void setReward(Reward reward) {
        this.reward = reward;
        notifyDataSetChanged();
    }

    /**
     * Sets every view in the row on each bind, including visibilities and listeners, because
     * holders are reused for other answers and would otherwise keep the previous answer's state.
     * The listeners capture this answer, so a tap reports the answer the row currently shows.
     */
    @Override
    public void bindViewHolder(int viewType, ViewHolder holder, int position, RewardAnswer answer) {
        ImageDisplay.displayAvatar(holder.avatar, answer.getCreator_avatar());
        holder.name.setText(answer.getCreator_name());
        holder.content.setText(answer.getContent().getDesc());
        // A tap on an image opens a preview dialog anchored on the tapped view, starting at the
        // tapped image's index within mediaList. position1 is that index, not the row position.
        holder.images.setImages(answer.getContent().getImgs(), (view, imageView, imgs, position1, mediaList) -> {
            new ImagePreviewDialog(view.getContext(), view, mediaList, position1).show();
        });
        holder.time.setText(DateUtil.getFormatTime(answer.getCreate_time()));
        // Each company-name and contact block is hidden when its text is empty or null. For
        // example, an answer with only contact1 set shows lyTel1 and hides the other three blocks.
        holder.lyName1.setVisibility(TextUtils.isEmpty(answer.getContent().getCompany_name1()) ? View.GONE : View.VISIBLE);
        holder.lyTel1.setVisibility(TextUtils.isEmpty(answer.getContent().getContact1()) ? View.GONE : View.VISIBLE);
        holder.lyName2.setVisibility(TextUtils.isEmpty(answer.getContent().getCompany_name2()) ? View.GONE : View.VISIBLE);
        holder.lyTel2.setVisibility(TextUtils.isEmpty(answer.getContent().getContact2()) ? View.GONE : View.VISIBLE);
        holder.companyName1.setText(answer.getContent().getCompany_name1());
        holder.companyName2.setText(answer.getContent().getCompany_name2());
        holder.tel1.setText(answer.getContent().getContact1());
        holder.tel2.setText(answer.getContent().getContact2());
        // The number is read from the answer at tap time, and an empty number makes the tap a
        // no-op because handlePhoneNumber returns early.
        holder.tel1.setOnClickListener((View v)->handlePhoneNumber(v.getContext(),answer.getContent().getContact1()));
        holder.tel2.setOnClickListener((View v)->handlePhoneNumber(v.getContext(),answer.getContent().getContact2()));
        // The accept and refuse listeners are always attached. Whether the user can reach them is
        // decided only by the visibility switch below.
        holder.accept.setOnClickListener((View v) -> {
            if (mCallback != null) {
                mCallback.onAcceptAnswer(answer);
            }
        });
        holder.refuse.setOnClickListener((View v) -> {
            if (mCallback != null) {
                mCallback.onRejectAnswer(answer);
            }
        });

        // Only the asker gets actions, found by comparing the asker's id with the current user's
        // UID. A null reward or a null asker falls to the read-only branch.
        if (reward != null && reward.getAsker() != null && reward.getAsker().getId().equals(Application.getUID())) {
            //可选操作
            switch (answer.getReward_state()) {
                // State -1 hides both buttons and shows the info line with the refuse reason, or a
                // fixed fallback when the reason is empty, in main_color.
                case -1:
                    holder.accept.setVisibility(View.GONE);
                    holder.refuse.setVisibility(View.GONE);
                    holder.info.setVisibility(View.VISIBLE);
                    holder.info.setText("已拒绝打赏:" + (TextUtils.isEmpty(answer.getRefuse_reason()) ? "无" : answer.getRefuse_reason()));
                    holder.info.setTextColor(holder.info.getResources().getColor(R.color.main_color));
                    holder.info.setVisibility(View.VISIBLE);
                    break;
                // State 0 is the only state in which the asker sees both buttons, and the info
                // line is hidden.
                case 0:
                    holder.accept.setVisibility(View.VISIBLE);
                    holder.refuse.setVisibility(View.VISIBLE);
                    holder.info.setVisibility(View.GONE);
                    break;
                // State 1 hides both buttons and shows a fixed info label in main_green.
                case 1:
                    holder.accept.setVisibility(View.GONE);
                    holder.refuse.setVisibility(View.GONE);
                    holder.info.setText("已打赏");
                    holder.info.setVisibility(View.VISIBLE);
                    holder.info.setTextColor(holder.info.getResources().getColor(R.color.main_green));
                    break;
            }

        } else {
            //无操作
            holder.accept.setVisibility(View.GONE);
            // Non-askers never get buttons. For states -1 and 1 they see the same info line as the
            // asker, and for state 0 they see nothing.
            holder.refuse.setVisibility(View.GONE);
            switch (answer.getReward_state()) {
                case -1:
                    holder.info.setVisibility(View.VISIBLE);
                    holder.info.setText("已拒绝打赏:" + (TextUtils.isEmpty(answer.getRefuse_reason()) ? "无" : answer.getRefuse_reason()));
                    holder.info.setTextColor(holder.info.getResources().getColor(R.color.main_color));
                    holder.info.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    holder.info.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.info.setText("已打赏");
                    holder.info.setVisibility(View.VISIBLE);
                    holder.info.setTextColor(holder.info.getResources().getColor(R.color.main_green));
                    break;
            }

        }
    }

    /**
     * For a non-empty number, shows a two-item dialog: index 0 copies the number to the clipboard
     * and index 1 opens the dialer with it. The toast appears only when copyTextToBoard returns
     * true. Any exception from openDial is caught and printed, so the tap does not crash the
     * screen.
     */
    private void handlePhoneNumber(Context context,String tel){
        if (TextUtils.isEmpty(tel)) return ;
        new CustomDialog.Builder(context).setItems(new String[]{"复制","拨打"},(dialog, which) -> {
            // The dialog is dismissed first, so it closes whichever item was chosen.
            dialog.dismiss();
            if (which == 0) {
                if(TDevice.copyTextToBoard(tel)) {
                    Application.showToastShort("已复制到剪贴板~");
                }
            } else if (which == 1) {
                try {
                    TDevice.openDial(context,tel);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).setNegative(R.string.cancel,null).show();

    }


    /**
     * Every row uses the one list_cell_reward_answer layout. viewType is only passed through to
     * the holder.
     */
    @Override
    public ViewHolder createViewHolder(int viewType, int position, ViewGroup parent) {
        return new ViewHolder(getConvertView(parent, R.layout.list_cell_reward_answer), viewType);
    }

    /**
     * Caches the row's child views, looked up once per inflated view, so later binds skip
     * findViewById.
     */
    static class ViewHolder extends ListBaseAdapter.BaseViewHolder {

        ImageView avatar;
        TextView name;
        TextView content;
        TextView time;
        View lyName1;
        TextView  companyName1;
        View lyName2;
        TextView  companyName2;
        View lyTel1;
        TextView  tel1;
        View lyTel2;
        TextView  tel2;
        FeedMultiImageView images;
        View refuse;
        View accept;
        TextView info;

        public ViewHolder(View view, int type) {
            super(view, type);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            name = (TextView) view.findViewById(R.id.tv_name);
            content = (TextView) view.findViewById(R.id.tv_content);
            time = (TextView) view.findViewById(R.id.tv_time);
            lyName1 = view.findViewById(R.id.ly_company_name_1);
            companyName1 = view.findViewById(R.id.tv_company_name_1);
            lyName2 = view.findViewById(R.id.ly_company_name_2);
            companyName2 = view.findViewById(R.id.tv_company_name_2);
            lyTel1 = view.findViewById(R.id.ly_tel_1);
            tel1 = view.findViewById(R.id.tv_tel_1);
            lyTel2 = view.findViewById(R.id.ly_tel_2);
            tel2 = view.findViewById(R.id.tv_tel_2);
            images = view.findViewById(R.id.images);
            refuse = view.findViewById(R.id.tv_refuse);
            accept = view.findViewById(R.id.tv_accept);
            info = view.findViewById(R.id.tv_info);
        }
    }

    /**
     * Implemented by the hosting screen. It receives the answer of the row whose accept or refuse
     * view was tapped.
     */
    public interface OnAnswerCallback {
        void onAcceptAnswer(RewardAnswer answer);

        void onRejectAnswer(RewardAnswer answer);
    }

}
