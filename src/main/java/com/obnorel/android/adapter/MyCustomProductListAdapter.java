/*
 * Binds a list of custom product requests to rows of a RecyclerView. Each row shows up to three
 * image thumbnails, the request details and one of two panels picked by review status. The
 * reviewed panel is further shaped by the order's pay status. Taps on images open a preview
 * dialog, and taps on phone numbers open the dialer. Buy, share and pay actions are forwarded to
 * the OnDelegate passed to the constructor, together with the row's CustomProduct.
 */
package com.obnorel.android.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.android.R;
import com.obnorel.android.activity.view.ImagePreviewDialog;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.custom_product.CustomProduct;
import com.obnorel.android.utils.DateUtils;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.utils.PriceUtils;
import com.midatia.common.base.RecyclerBaseAdapter;
import com.midatia.common.kit.utils.TDevice;

import java.util.ArrayList;
import java.util.List;

public class MyCustomProductListAdapter extends RecyclerBaseAdapter<RecyclerBaseAdapter.BaseViewHolder, CustomProduct> {



	/**
	 * Receiver for the buy, share and pay taps. It may be null, in which case those taps do
	 * nothing, because every call is guarded.
	 */
	private final OnDelegate delegate;

	public MyCustomProductListAdapter(OnDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
		// Every normal row uses the same layout. The view type is passed on to the holder
		// unchanged.
		return new VH(viewType, getLayoutInflater(parent).inflate(R.layout.list_cell_my_custom_product, parent, false));
	}

	@Override
	protected void onBindNormalViewHolder(BaseViewHolder holder, int position, final CustomProduct data) {
		// Only VH holders are filled. Any other holder type, such as Header, is left as it is.
		if (holder instanceof VH) {
			final VH vh = (VH) holder;

			vh.tvTitle.setText("定制商品");
			vh.tvTime.setText(data.getCreate_time());

			// Image slot N is shown only when the list has more than N-1 entries. For example,
			// with two images, slots 1 and 2 get pictures and click handlers, and slot 3 is made
			// INVISIBLE so that it keeps its space in the row.
			if (data.getImgUrls().size() > 0) {
				vh.ivImg1.setVisibility(View.VISIBLE);
				ImageDisplay.display(vh.ivImg1, data.getImgUrls().get(0).getCompress_file_url());
				vh.ivImg1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener captures this row's data, so the preview opens the list
						// that belonged to the row when it was bound.
						handleShowPreview(vh.ivImg1, 0, data.getImgUrls());
					}
				});
			} else {
				// Displaying an empty URL before hiding clears whatever picture the recycled
				// holder showed for an earlier row.
				ImageDisplay.display(vh.ivImg1, "");
				vh.ivImg1.setVisibility(View.INVISIBLE);
			}

			if (data.getImgUrls().size() > 1) {
				vh.ivImg2.setVisibility(View.VISIBLE);

				ImageDisplay.display(vh.ivImg2, data.getImgUrls().get(1).getCompress_file_url());
				vh.ivImg2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleShowPreview(vh.ivImg2, 1, data.getImgUrls());
					}
				});
			} else {
				ImageDisplay.display(vh.ivImg2, "");
				vh.ivImg2.setVisibility(View.INVISIBLE);
			}

			if (data.getImgUrls().size() > 2) {
				vh.ivImg3.setVisibility(View.VISIBLE);

				ImageDisplay.display(vh.ivImg3, data.getImgUrls().get(2).getCompress_file_url());
				vh.ivImg3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleShowPreview(vh.ivImg3, 2, data.getImgUrls());
					}
				});
			} else {
				ImageDisplay.display(vh.ivImg3, "");
				vh.ivImg3.setVisibility(View.INVISIBLE);
			}

			vh.tvWidth.setText("幅宽：" + data.getPub_width() + "厘米");
			vh.tvCount.setText("购买数量：" + data.getNums() + "公斤");
			// An empty or null requirement falls back to a fixed placeholder text rather than
			// showing a blank.
			vh.tvOtherMemo.setText("其他要求：" + (TextUtils.isEmpty(data.getRequirement()) ? "无" : data.getRequirement()));
			vh.tvBusinessTel.setText(data.getBusiness_tel());
			vh.tvBusinessTel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dials the number read from data at tap time, not the text shown in the view.
					TDevice.openDial(v.getContext(), data.getBusiness_tel());
				}
			});

			// Status 0 shows the not-reviewed panel, and status 10 shows the reviewed panel. Each
			// branch hides the other panel, so a recycled row never shows both.
			switch (data.getReview_status()) {
				case 0:
					// not reviewed yet
					vh.notReview.setVisibility(View.VISIBLE);
					vh.hasReview.setVisibility(View.GONE);
					vh.tvExpectPrice.setText("期望价格：" + PriceUtils.getFormatPrice(data.getExpect_price()) + "元/公斤");
					vh.tvReviewName.setText("辅布司审核人员：" + data.getReviewName());
					vh.tvReviewTel.setText(data.getReviewTel());
					vh.tvReviewTel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TDevice.openDial(v.getContext(), data.getReviewTel());
						}
					});

					break;
				case 10:
					// reviewed
					vh.notReview.setVisibility(View.GONE);
					vh.hasReview.setVisibility(View.VISIBLE);

					// The reviewed panel has its own expect-price view, separate from
					// tvExpectPrice in the not-reviewed panel, so both are set from the same
					// value.
					vh.tvExpectPrice2.setText("期望价格：" + PriceUtils.getFormatPrice(data.getExpect_price()) + "元/公斤");
					vh.tvApprovePrice.setText(PriceUtils.getFormatPrice(data.getApprove_price()));

					// setFlags replaces the paint's flags instead of adding to them. Anti-alias is
					// passed along with strike-through so the crossed-out price keeps smooth text.
					vh.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					vh.tvOriginPrice.setText(PriceUtils.getFormatPrice(data.getOrigin_price()) + "元/公斤");
					vh.tvOrderAmount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					// The order amounts all come from getCustomizedOrder(), so in the reviewed
					// branch that order object is read without a null check.
					vh.tvOrderAmount.setText("¥" + PriceUtils.getFormatPrice(data.getCustomizedOrder().getOrigin_amount()));
					vh.tvDiscountAmount.setText("-¥" + PriceUtils.getFormatPrice(data.getCustomizedOrder().getDiscount()));
					vh.tvFinalAmount.setText("¥" + PriceUtils.getFormatPrice(data.getCustomizedOrder().getDiscount_amount()));

					// The pay percent is appended as is, with a percent sign, and is not passed
					// through PriceUtils.
					vh.tvPayPercent.setText(data.getCustomizedOrder().getPay_percent() + "%");
					vh.tvPayAmount.setText("¥" + PriceUtils.getFormatPrice(data.getCustomizedOrder().getPay_amount()));

					// The text is set here in every pay state, but the time views stay INVISIBLE
					// unless the unpaid branch below shows them.
					vh.tvOrderTime.setText(DateUtils.fromToday(data.getCustomizedOrder().getCreate_time()));

					// hide all
					vh.btnPay.setVisibility(View.GONE);

					vh.lyOpts.setVisibility(View.GONE);
					vh.lyBuz.setVisibility(View.GONE);

					vh.tvOrderTime.setVisibility(View.INVISIBLE);
					vh.tvOrderTimeRight.setVisibility(View.INVISIBLE);

					// Status 0 is awaiting a deposit: it shows the pay button and order time.
					// Status 10 is deposit paid and status 20 is paid in full; both show the
					// operator section with the same fields. Any other status keeps everything
					// hidden after the reset above.
					switch (data.getCustomizedOrder().getPay_status()) {
						case 0:
							// 未支付
							vh.btnPay.setVisibility(View.VISIBLE);
							vh.tvPayStatus.setText("待支付定金");
							// getColor(int) on Resources reads the color resource without a theme.
							vh.tvPayStatus.setTextColor(vh.tvPayStatus.getResources().getColor(R.color.text_yellow));
							vh.tvPayStatus.setBackgroundResource(R.drawable.status_wait_pay);

							vh.tvOrderTime.setVisibility(View.VISIBLE);
							vh.tvOrderTimeRight.setVisibility(View.VISIBLE);

							// The pay button is visible only for pay status 0, so this is the only
							// state where the delegate receives onPayProduct.
							vh.btnPay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (delegate != null) {
										delegate.onPayProduct(data);
									}
								}
							});

							break;
						case 10:
							// 定金
							vh.tvPayStatus.setText("已支付定金");
							vh.tvPayStatus.setTextColor(vh.tvPayStatus.getResources().getColor(R.color.main_green));
							vh.tvPayStatus.setBackgroundResource(R.drawable.status_has_pay);

							// The operator block is shown only when an operator name exists, while
							// lyOpts is always shown in the paid states.
							vh.lyBuz.setVisibility(TextUtils.isEmpty(data.getCustomizedOrder().getOperator_name()) ? View.GONE : View.VISIBLE);
							vh.lyOpts.setVisibility(View.VISIBLE);
							vh.tvOptName.setText("专属业务员：" + data.getCustomizedOrder().getOperator_name());
							vh.tvOptTel.setText(data.getCustomizedOrder().getOperator_tel());
							vh.tvOptTel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									TDevice.openDial(v.getContext(), data.getCustomizedOrder().getOperator_tel());
								}
							});
							break;
						case 20:
							vh.tvPayStatus.setText("已付全款");
							vh.tvPayStatus.setTextColor(vh.tvPayStatus.getResources().getColor(R.color.main_green));
							vh.tvPayStatus.setBackgroundResource(R.drawable.status_has_pay);
							vh.lyBuz.setVisibility(TextUtils.isEmpty(data.getCustomizedOrder().getOperator_name()) ? View.GONE : View.VISIBLE);
							vh.lyOpts.setVisibility(View.VISIBLE);
							vh.tvOptName.setText("专属业务员：" + data.getCustomizedOrder().getOperator_name());
							vh.tvOptTel.setText(data.getCustomizedOrder().getOperator_tel());

							vh.tvOptTel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									TDevice.openDial(v.getContext(), data.getCustomizedOrder().getOperator_tel());
								}
							});
							break;
					}
					break;
			}

			// Buy and share listeners are set for every row, whatever its review or pay status.
			vh.btnBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (delegate != null) {
						delegate.onBuyProductAgain(data);
					}
				}
			});

			vh.lyShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (delegate != null) {
						delegate.onShareProductAgain(data);
					}
				}
			});
		}

	}

	/**
	 * Builds a new ArrayList holding the same Media entries and opens the preview on the tapped
	 * image. The tapped slot index, 0 to 2, is passed along with the list.
	 */
	private void handleShowPreview(ImageView imageView, int i, List<Media> imgUrls) {
		ArrayList<Media> imgs = new ArrayList<>();
		imgs.addAll(imgUrls);
		new ImagePreviewDialog(imageView.getContext(), imageView, imgs, i).show();
	}

	/**
	 * Callbacks for row actions. Each receives the CustomProduct bound to the row that was tapped.
	 */
	public interface OnDelegate {

		void onBuyProductAgain(CustomProduct custom);

		void onShareProductAgain(CustomProduct custom);

		void onPayProduct(CustomProduct custom);
	}

	/**
	 * Holder that keeps only the base holder state and looks up no child views.
	 */
	public static class Header extends BaseViewHolder {

		public Header(int customViewType, View itemView) {
			super(customViewType, itemView);
		}
	}

	/**
	 * Caches child views of list_cell_my_custom_product once per holder, so binding does not
	 * repeat findViewById. A field is null if the layout lacks the matching id.
	 */
	public static class VH extends BaseViewHolder {

		public TextView tvTime;
		public TextView tvTitle;

		public ImageView ivImg1;
		public ImageView ivImg2;
		public ImageView ivImg3;

		public TextView tvWidth;
		public TextView tvCount;
		public TextView tvOtherMemo;

		public View notReview;
		public View hasReview;

		public TextView tvExpectPrice;
		public TextView tvBusinessTel;
		public TextView tvReviewName;
		public TextView tvReviewTel;

		/**
		 * The views from tvExpectPrice2 down to tvOptTel belong to the reviewed panel and are
		 * written only when review status is 10.
		 */
		public TextView tvExpectPrice2;
		public TextView tvApprovePrice;
		public TextView tvOriginPrice;
		public TextView tvOrderAmount;
		public TextView tvDiscountAmount;
		public TextView tvFinalAmount;
		public TextView tvPayPercent;
		public TextView tvPayAmount;
		public TextView tvOrderTime;
		public TextView tvOrderTimeRight;
		public TextView tvPayStatus;
		public TextView tvOptName;
		public TextView tvOptTel;

		/**
		 * These are plain Views, because binding only toggles their visibility and sets click
		 * listeners.
		 */
		public View btnPay;
		public View lyOpts;
		public View lyBuz;
		public View lyShare;
		public View btnBuy;

		public VH(int customViewType, View itemView) {
			super(customViewType, itemView);
			tvTime = (TextView) itemView.findViewById(R.id.tv_time);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

			ivImg1 = (ImageView) itemView.findViewById(R.id.iv_image_1);
			ivImg2 = (ImageView) itemView.findViewById(R.id.iv_image_2);
			ivImg3 = (ImageView) itemView.findViewById(R.id.iv_image_3);

			tvWidth = (TextView) itemView.findViewById(R.id.tv_width);
			tvCount = (TextView) itemView.findViewById(R.id.tv_count);
			tvOtherMemo = (TextView) itemView.findViewById(R.id.tv_other_memo);

			notReview = itemView.findViewById(R.id.ly_not_review);
			hasReview = itemView.findViewById(R.id.ly_has_review);

			tvExpectPrice = (TextView) itemView.findViewById(R.id.tv_expect_price);
			tvBusinessTel = (TextView) itemView.findViewById(R.id.tv_business_tel);
			tvReviewName = (TextView) itemView.findViewById(R.id.tv_review_name);
			tvReviewTel = (TextView) itemView.findViewById(R.id.tv_review_tel);

			tvExpectPrice2 = (TextView) itemView.findViewById(R.id.tv_expect_price_2);
			tvApprovePrice = (TextView) itemView.findViewById(R.id.tv_approve_price);
			tvOriginPrice = (TextView) itemView.findViewById(R.id.tv_origin_price);
			tvOrderAmount = (TextView) itemView.findViewById(R.id.tv_order_amount);
			tvDiscountAmount = (TextView) itemView.findViewById(R.id.tv_discount_amount);
			tvFinalAmount = (TextView) itemView.findViewById(R.id.tv_final_amount);
			tvPayPercent = (TextView) itemView.findViewById(R.id.tv_pay_percent);
			tvPayAmount = (TextView) itemView.findViewById(R.id.tv_pay_amount);
			tvOrderTime = (TextView) itemView.findViewById(R.id.tv_order_time);
			tvOrderTimeRight = (TextView) itemView.findViewById(R.id.tv_order_time_right);
			tvPayStatus = (TextView) itemView.findViewById(R.id.tv_pay_status);
			tvOptName = (TextView) itemView.findViewById(R.id.tv_opt_name);
			tvOptTel = (TextView) itemView.findViewById(R.id.tv_opt_tel);

			btnPay = itemView.findViewById(R.id.btn_pay);
			lyOpts = itemView.findViewById(R.id.ly_opts);
			lyBuz = itemView.findViewById(R.id.ly_buz);
			lyShare = itemView.findViewById(R.id.ly_share);
			btnBuy = itemView.findViewById(R.id.btn_buy);
		}
	}
}
