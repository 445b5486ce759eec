/*
 * Shows one price inquiry and its answers, opened either with a full Consult parcelable or with
 * only its id. init checks that one of the two arrived, renders any passed Consult at once, then
 * always asks the presenter for fresh detail. The presenter reports back through the executeOn
 * callbacks, and executeOnLoadDetail replaces the cached consult that the adapter, the order
 * action and later reloads all read. The adapter calls back into this activity through
 * OperationDelegate for contact, order and image-preview actions.
 */
package com.obnorel.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.view.ImagePreviewDialog;
import com.obnorel.android.adapter.ConsultDetailAdapter;
import com.obnorel.android.base.MBaseActivity;
import com.obnorel.android.event.RequestNewAnswerCountEvent;
import com.obnorel.android.model.Answer;
import com.obnorel.android.model.Consult;
import com.obnorel.android.model.Media;
import com.obnorel.android.model.Order;
import com.obnorel.android.mvp.consult.ConsultDetailPresenter;
import com.obnorel.android.mvp.consult.ConsultDetailPresenterImpl;
import com.obnorel.android.mvp.consult.ConsultDetailView;
import com.obnorel.android.utils.ImageDisplay;
import com.obnorel.android.widget.CustomDialog;
import com.midatia.common.kit.utils.TDevice;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ConsultDetailActivity extends MBaseActivity<ConsultDetailView, ConsultDetailPresenter> implements ConsultDetailView,
    ConsultDetailAdapter.OperationDelegate {
  View root;
  ListView mListView;
  private ConsultDetailAdapter mAdapter;
  /**
   * Null until the detail is loaded when the screen is opened by id; onOrderClick checks it before
   * use.
   */
  private Consult consult;
  /**
   * Set only by the id entry point; requestData prefers it over consult's own id.
   */
  private String askId;

  private static final String KEY_DATA = "key_data";
  private static final String KEY_ID = "key_id";

  /**
   * Id-only entry point; the screen starts empty and fills in once requestData's detail load
   * returns.
   */
  public static void goConsult(Context context, String id) {
    Intent intent = new Intent(context, ConsultDetailActivity.class);
    intent.putExtra(KEY_ID, id);
    context.startActivity(intent);
  }

  /**
   * Passes the whole Consult so the list can render before the network reply.
   */
  public static void goConsult(Context context, Consult consult) {
    Intent intent = new Intent(context, ConsultDetailActivity.class);
    intent.putExtra(KEY_DATA, consult);
    context.startActivity(intent);
  }

  @Override
  protected boolean hasBackButton() {
    return true;
  }

  @Override
  protected int getActionBarCustomView() {
    return R.layout.toolbar_simple_back_with_right_text;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.activity_consult_detail;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    root = findViewById(R.id.root);
    mListView = (ListView) findViewById(R.id.list_view);

    consult = getIntent().getParcelableExtra(KEY_DATA);
    askId = getIntent().getStringExtra(KEY_ID);
    setActionBarTitle("问价详情");

    // At least one source must exist, otherwise requestData would have no id to ask for; leaving
    // here also skips creating the adapter.
    if (consult == null && TextUtils.isEmpty(askId)) {
      Application.showToastShort("参数不合法~");
      finish();
      return;
    }

    mAdapter = new ConsultDetailAdapter(this);
    mListView.setAdapter(mAdapter);

    if (consult != null) {
      mAdapter.setConsult(consult);
      setupUI(consult);
    }

    // A reload runs in both cases; the flag is true only when nothing from the intent has been
    // rendered yet.
    refresh(consult == null);
  }

  private void setupUI(Consult result) {
    if (result == null) return;
    mAdapter.setConsult(result);
    // A null answer list becomes an empty one so the adapter never receives null.
    mAdapter.setData(result.getAnswers() != null ? result.getAnswers() : new ArrayList<>());
  }

  @Override
  protected void requestData(int page, boolean clean, boolean refreshHeader) {
    super.requestData(page, clean, refreshHeader);
    // consult.getId() is reached only when askId is empty, and init then guarantees consult is
    // non-null.
    presenter.requestDetail(clean, !TextUtils.isEmpty(askId) ? askId : consult.getId());
  }

  @Override
  public ConsultDetailPresenter createPresenter() {
    return new ConsultDetailPresenterImpl();
  }

  /**
   * Builds the contact dialog from the answer's contact and shows nothing when there is no
   * contact.
   */
  @Override
  public void onContactClick(final Answer answer) {
    final Answer.Contact contact = answer.getContact();
    if (contact == null) return;
    View view = inflateView(R.layout.dialog_consult_contact);
    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
    TextView tvTel = (TextView) view.findViewById(R.id.tv_tel);
    TextView tvWechat = (TextView) view.findViewById(R.id.tv_wechat);
    TextView tvQq = (TextView) view.findViewById(R.id.tv_qq);

    ImageView ivQrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
    View tvQrcode = view.findViewById(R.id.tv_qrcode);

    tvName.setText("业务员：" + contact.getName());
    // Empty values show a placeholder text instead of a blank field.
    tvWechat.setText(TextUtils.isEmpty(contact.getWx()) ? "无" : contact.getWx());
    tvTel.setText(TextUtils.isEmpty(contact.getTel()) ? "无" : contact.getTel());
    tvQq.setText(!TextUtils.isEmpty(contact.getQq()) ? contact.getQq() : "无");

    // WeChat and QQ rows are hidden when their value is empty, but the phone row always stays
    // visible.
    view.findViewById(R.id.ly_wechat).setVisibility(TextUtils.isEmpty(contact.getWx()) ? View.GONE : View.VISIBLE);
    view.findViewById(R.id.ly_qq).setVisibility(TextUtils.isEmpty(contact.getQq()) ? View.GONE : View.VISIBLE);
    // Displays the compressed image URL, while the save action below uses the full file URL.
    String file_url = (contact.getWxQrCode() != null) ? contact.getWxQrCode().getCompress_file_url() : "";
    ImageDisplay.display(ivQrcode, file_url);
    // Image and caption are shown only when a QR code object exists and its compressed URL is
    // non-empty.
    if (contact.getWxQrCode() != null && !TextUtils.isEmpty(contact.getWxQrCode().getCompress_file_url())) {
      ivQrcode.setVisibility(View.VISIBLE);
      tvQrcode.setVisibility(View.VISIBLE);
    } else {
      ivQrcode.setVisibility(View.GONE);
      tvQrcode.setVisibility(View.GONE);
    }
    tvTel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TDevice.openDial(v.getContext(), contact.getTel());
      }
    });
    view.findViewById(R.id.tv_copy_qq).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TDevice.copyTextToBoard(contact.getQq())) {
          Application.showToastShort("已复制QQ号~");
        }
      }
    });
    view.findViewById(R.id.tv_copy_wechat).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TDevice.copyTextToBoard(contact.getWx())) {
          Application.showToastShort("已复制微信号~");
        }
      }
    });
    view.findViewById(R.id.iv_qrcode).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (contact.getWxQrCode() != null) {
          // The saved file's path comes back through executeOnSaveImage.
          presenter.requestSaveImage(contact.getWxQrCode().getFile_url());
        }
      }
    });

    new CustomDialog.Builder(this).setContentView(view).setNegative(R.string.ok, null).show();
  }

  @Override
  public void onOrderClick(Answer answer) {
    // When opened by id, ordering waits until the first detail load has filled consult.
    if (consult == null) {
      Application.showToastShort(R.string.midatia_please_wait);
      return;
    }
    SettlementCenterActivity.goSettlementCenter(this, consult, answer);
  }

  @Override
  public void onPreviewImage(ArrayList<Media> photos, View view, int position) {
    new ImagePreviewDialog(this, view, photos, position).show();
  }

  @Override
  public void executeOnLoadDetail(Consult confirmAnswer) {
    if (confirmAnswer == null) return;
    // Caching the result gives order clicks and later reloads a consult to work with.
    consult = confirmAnswer;
    setupUI(confirmAnswer);
    // Posted after each non-null detail load.
    EventBus.getDefault().post(new RequestNewAnswerCountEvent());
  }

  @Override
  public void executeOnSaveImage(String uri) {
    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + uri)));
  }

  @Override
  public void executeOnCreateOrder(Order data) {
    // Opens the created order by its order number.
    OrderDetailActivity.goOrderDetail(this, data.getOrder_no());
  }

  @Override
  public void executeOnNoAddress() {
    new CustomDialog.Builder(this).setMessage("您还未设置收货地址，请先设置您的收货地址。").setPositive("去设置", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityHelper.goAddressList(ConsultDetailActivity.this, null, -1);
      }
    }).setNegative(R.string.cancel, null).show();
  }
}
