/*
 * Shows a list of Banner items as ViewPager pages, and each page inflates a banner image and opens
 * the banner's link when tapped. instantiateItem adds the inflated view to the container and
 * returns that same view as the page key. isViewFromObject matches the key by identity, and
 * destroyItem removes the view. setData replaces the list without notifying the pager. Because
 * getItemPosition reports every page as gone, a later notifyDataSetChanged rebuilds all pages from
 * the new list.
 */
package com.obnorel.android.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obnorel.android.Application;
import com.obnorel.android.R;
import com.obnorel.android.activity.ActivityHelper;
import com.obnorel.android.activity.SimpleWebViewActivity;
import com.obnorel.android.activity.web.WebViewActivity;
import com.obnorel.android.model.index.Banner;

import java.util.ArrayList;
import java.util.List;

public class IndexBannerAdapter extends PagerAdapter {
	/**
	 * The constructor replaces this empty list with its argument, and getCount reads the size from
	 * whatever list is held.
	 */
	private List<Banner> datas = new ArrayList<Banner>();

	public IndexBannerAdapter(List<Banner> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(
				container.getContext()).inflate(
				R.layout.list_cell_index_top_banner, null);
		SimpleDraweeView imageView = (SimpleDraweeView) view
				.findViewById(R.id.iv_image);
		// A null or empty file URL clears the image with Uri.EMPTY, so a reused layout never tries
		// to parse a missing URL.
		if (!TextUtils.isEmpty(datas.get(position).getFile_url())) {
			imageView.setImageURI(Uri.parse(datas.get(position).getFile_url()));
		} else {
			imageView.setImageURI(Uri.EMPTY);
		}
		container.addView(view);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url;
				// The link is read when the tap happens, using the position captured when the page
				// was created.
				url = datas.get(position).getUrl();
				if (TextUtils.isEmpty(url)) {
					return;
				}
				// Only network URIs are opened, and any other non-empty link is ignored.
				if (UriUtil.isNetworkUri(Uri.parse(url))) {
					// Links under the portal app prefix open in the full web view only when an
					// access token exists, and otherwise go to sign-in. Every other network link
					// opens in the simple web view.
					if (url.startsWith("http://portal.example/app")
							|| url.startsWith("https://portal.example/app")) {
						if (Application.hasAccessToken()) {
							WebViewActivity.openPage(v.getContext(), url,
									true, true, true, true);
						} else {
							ActivityHelper.goSignIn(v.getContext());
						}
					} else {
						SimpleWebViewActivity.goWebView(v.getContext(), url);
					}
				}
			}
		});

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((RelativeLayout) object);
	}

	public void setData(List<Banner> data) {
		this.datas = data;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that no existing page is still valid, which is what lets
		// setData followed by notifyDataSetChanged take effect.
		return POSITION_NONE;
	}
}
