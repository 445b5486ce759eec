/*
 * Binds rewards into list rows that show the asker, the requirement text, the formatted reward
 * money, remaining slots, counts, time and an optional first image. The forMe flag is fixed at
 * construction and picks one of two arrangements of the same row. The owner arrangement has a
 * status tag and edit, delete, pay and share actions that depend on the reward's state. The public
 * arrangement shows share and answer counts instead. All taps are forwarded to the
 * OnRewardCallback, which may be null, and createViewHolder builds every row from
 * list_cell_reward.
 */
package com.obnorel.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.activity.view.ImagePreviewDialog;
import com.obnorel.android.model.Reward;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceUtils;
import com.midatia.common.base.ListBaseAdapter;
import com.midatia.common.kit.utils.DateUtil;

public class RewardListAdapter extends ListBaseAdapter<Reward, RewardListAdapter.ViewHolder> {

    /**
     * When true, the row shows the status tag and owner actions and hides the share and answer
     * counts.
     */
    private boolean forMe;
    private OnRewardCallback mCallback;

    public RewardListAdapter(OnRewardCallback callback, boolean forMe) {
        this.forMe = forMe;
        this.mCallback = callback;
    }


    /**
     * Every text, visibility and listener is set on each bind, because holders are reused across
     * rewards.
     */
    @Override
    public void bindViewHolder(int viewType, ViewHolder holder, int position, Reward reward) {
        ImageDisplay.displayAvatar(holder.avatar, reward.getAsker().getAvatar());
        holder.name.setText(reward.getAsker().getNickname());
        holder.content.setText(reward.getRequire());
        holder.price.setText(PriceUtils.getFormatPriceWithPrefix(reward.getReward_money()));
        // Remaining slots are max members minus answers so far. For example, a maximum of 10 with
        // 3 answers shows 7.
        holder.number.setText("(剩余名额" + (reward.getMax_member() - reward.getAnswer_member()) + "人)");
        // Appending to an empty string turns the int into text. Passing the int straight to
        // setText would be read as a string resource id.
        holder.answerCount.setText(reward.getAnswer_member() + "");
        holder.shareCount.setText(reward.getShare_count() + "");
        holder.time.setText(DateUtil.getFormatTime(reward.getCreate_time()));
        // Only the first image is shown as the thumbnail, and the preview opens at index 0.
        if (reward.getImgs() != null && reward.getImgs().size() > 0) {
            // The image is loaded from its compressed file URL.
            ImageDisplay.display(holder.image, reward.getImgs().get(0).getCompress_file_url());
            holder.image.setVisibility(ViewGroup.VISIBLE);
            // Local reference to the thumbnail view, which the preview dialog uses as its anchor
            // and context.
            ImageView image = holder.image;
            holder.image.setOnClickListener((View v) -> {
                new ImagePreviewDialog(image.getContext(), image, reward.getImgs(), 0).show();
            });
        } else {
            // Without images the view is INVISIBLE rather than GONE, so it still keeps its space
            // in the row.
            ImageDisplay.display(holder.image, "");
            holder.image.setVisibility(View.INVISIBLE);
        }

        // Owner branch: every action and both counts are hidden first, then each state case
        // re-shows only the actions it allows.
        if (forMe) {
            holder.edit.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.pay.setVisibility(View.GONE);
            holder.share.setVisibility(View.GONE);
            holder.shareCount.setVisibility(View.GONE);
            holder.answerCount.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            switch (reward.getState()) {
                // State 10 is the only state that offers pay and edit, and it also offers delete.
                case 10:
                    holder.status.setText("待托管赏金");
                    holder.status.setBackgroundResource(R.drawable.tag_yellow_bg);
                    if(forMe) {
                        holder.pay.setVisibility(View.VISIBLE);
                    }
                    holder.edit.setVisibility(View.VISIBLE);
                    holder.delete.setVisibility(View.VISIBLE);
                    break;
                // States 20 and 50 show only the coloured tag, with no actions.
                case 20:
                    holder.status.setText("审核失败");
                    holder.status.setBackgroundResource(R.drawable.tag_red_bg);
                    break;
                // States 30 and 40 both offer share and delete, and differ only in tag text and
                // colour.
                case 30:
                    holder.status.setText("展示中");
                    holder.share.setVisibility(View.VISIBLE);
                    holder.status.setBackgroundResource(R.drawable.tag_green_bg);
                    holder.delete.setVisibility(View.VISIBLE);
                    break;
                case 40:
                    holder.status.setText("待打赏");
                    holder.status.setBackgroundResource(R.drawable.tag_blue_bg);
                    holder.delete.setVisibility(View.VISIBLE);
                    holder.share.setVisibility(View.VISIBLE);
                    break;
                case 50:
                    holder.status.setText("已打赏");
                    holder.status.setBackgroundResource(R.drawable.tag_brown_bg);
                    break;
            }
        } else {
            // Public branch: the status tag and all owner actions are hidden, and the share and
            // answer counts are shown and act as tap targets.
            holder.edit.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            holder.share.setVisibility(View.GONE);
            holder.pay.setVisibility(View.GONE);
            holder.shareCount.setVisibility(View.VISIBLE);
            holder.answerCount.setVisibility(View.VISIBLE);
        }
        // The view count is set in both branches.
        holder.viewCount.setText("浏览量:" + reward.getView_count());

        // Listeners are attached even to hidden views. A GONE view cannot be tapped, so visibility
        // alone controls which actions the user can reach.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onRewardDelete(reward);
                }
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onRewardEdit(reward);
                }
            }
        });

        holder.share.setOnClickListener((View v) -> {
            if (mCallback != null) {
                mCallback.onRewardShare(reward);
            }
        });

        holder.pay.setOnClickListener((View v) -> {
            if (mCallback != null) {
                mCallback.onRewardPay(reward);
            }
        });

        // Tapping the answer count reports onRewardComment. Tapping the share count reports
        // onRewardShare, the same as the share action.
        holder.answerCount.setOnClickListener((View v) -> {
            if (mCallback != null) {
                mCallback.onRewardComment(reward);
            }
        });

        holder.shareCount.setOnClickListener((View v) -> {
            if (mCallback != null) {
                mCallback.onRewardShare(reward);
            }
        });
    }


    /**
     * Every row uses the one list_cell_reward layout. viewType is only passed to the holder.
     */
    @Override
    public ViewHolder createViewHolder(int viewType, int position, ViewGroup parent) {
        return new ViewHolder(getConvertView(parent, R.layout.list_cell_reward), viewType);
    }

    static class ViewHolder extends ListBaseAdapter.BaseViewHolder {

        ImageView avatar;
        TextView name;
        TextView content;
        TextView price;
        TextView number;
        TextView time;
        TextView shareCount;
        TextView answerCount;
        ImageView image;
        View share;
        View pay;
        TextView status;
        TextView viewCount;
        View edit;
        View delete;

        public ViewHolder(View view, int type) {
            super(view, type);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            name = (TextView) view.findViewById(R.id.tv_name);
            content = (TextView) view.findViewById(R.id.tv_content);
            price = (TextView) view.findViewById(R.id.tv_price);
            number = (TextView) view.findViewById(R.id.tv_number);
            time = (TextView) view.findViewById(R.id.tv_time);
            shareCount = (TextView) view.findViewById(R.id.tv_share_count);
            answerCount = (TextView) view.findViewById(R.id.tv_answer_count);
            image = (ImageView) view.findViewById(R.id.iv_image);
            share = view.findViewById(R.id.tv_share);
            pay = view.findViewById(R.id.tv_pay);
            status = (TextView) view.findViewById(R.id.tv_status);
            viewCount = (TextView) view.findViewById(R.id.tv_view_count);
            edit = view.findViewById(R.id.tv_edit);
            delete = view.findViewById(R.id.tv_delete);
        }
    }


    /**
     * Implemented by the host screen. Each method receives the reward of the row that was tapped.
     */
    public interface OnRewardCallback {

        void onRewardDelete(Reward reward);

        void onRewardEdit(Reward reward);

        void onRewardPay(Reward reward);

        void onRewardComment(Reward reward);

        void onRewardShare(Reward reward);
    }
}
