/*
 * Runs a looping, optionally auto-playing banner carousel: a ViewPager filling the frame, with a
 * row of indicator dots at the bottom. setUrlList must be called before anything shows; it builds
 * one dot per item, attaches a new BannerPagerAdapter and arms the first auto-play message. For
 * two or more items the adapter lays out four copies of the list, and finishUpdate silently moves
 * the pager back toward the first rounds so it does not reach either end. PageChangeListener turns
 * the page into an item index for the dots and BannerListener, and re-arms the Handler whenever
 * scrolling stops.
 */
package com.valvotix.sdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.ad.model.AdConfig.AdInfo;
import com.valvotix.sdk.util.AppUtils;
import com.valvotix.sdk.util.ImageLoader;
import com.valvotix.sdk.widget.model.Section.SectionItem;
import com.valvotix.sdk.widget.web.BannerWebView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BannerView extends FrameLayout {

	private Context context;//上下文对象

	private ViewPager viewPager;//图片轮播控件
	private LinearLayout dotContainer;//装点的容器
	private List<ImageView> dotViews;//点

	private long delayTime = 3000;// 默认轮播时间
	private BannerPagerAdapter adapter;//图片轮播适配器
	private List<BannerItem> bannerItems;//轮播数据集合
	/**
	 * Item index, not pager page: onPageSelected stores position modulo the item count, so it
	 * stays in 0 to size-1.
	 */
	private int currentPosition;//轮播当前位置

	private boolean autoPlay = false;// 自动轮播启动开关
	/**
	 * Set by onPageScrolled and onPageScrollStateChanged; the Handler only advances the pager
	 * while this is true.
	 */
	private boolean isIdle;// viewpager是否处于空闲，只有空闲时，才自动跳下一张
	// handler
	private Handler autoPlayHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Each message advances by one page and is not re-posted here; the next message comes
			// from onPageScrollStateChanged once the scroll settles.
			switch (msg.what) {
				case 1:// 自动轮播
					if (isIdle && autoPlay) {
						// At index 0 the pager sits on a later round, so it first jumps to page 0
						// without animation. suppressJump stops finishUpdate from bouncing that
						// jump to page size, and the pager then animates to page 1. With 3 items
						// on page 3: it jumps to 0, then scrolls to 1.
						if (currentPosition == 0) {
							adapter.setSuppressJump(true);
							viewPager.setCurrentItem(0, false);
						}
						// For any other index this moves to page index+1 of the first round; with
						// 3 items, index 2 goes to page 3, which finishUpdate leaves alone because
						// 3 is not above 4.
						viewPager.setCurrentItem(currentPosition + 1);
						adapter.setSuppressJump(false);
					}
					break;
			}
		}
	};

	private BannerListener bannerListener;//自定义监听器，实现该接口可以得到当前滑动页数
	private int lastPosition;
	private ItemClickListener itemClickListener;

	class BannerPagerAdapter extends PagerAdapter {
		//回收的View，循环使用
		private LinkedList<View> recycledViews = null;
		private boolean suppressJump = false;
		private LayoutInflater inflater = null;

		public BannerPagerAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			recycledViews = new LinkedList<>();
		}

		public void setSuppressJump(boolean suppressJump) {
			this.suppressJump = suppressJump;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			// Clears the old HTML and its ad so a recycled page does not flash the previous banner.
			viewHolder.webView.loadData("", "text/html", "utf-8");
			viewHolder.webView.removeAllViews();
			container.removeView(view);
			recycledViews.add(view);

		}

		@Override
		public int getCount() {
			// A single item gets one page and no looping, and finishUpdate also returns early in
			// that case.
			if (bannerItems.size() == 1) {
				return bannerItems.size();//一张图片就只需要一张
			}
			// With 3 items this gives 12 pages; the jumps in finishUpdate keep the pager near the
			// first rounds, so the extra copies only give room to scroll.
			return bannerItems.size() * 4;//VIEW PAGER 实现无限轮播
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Page-to-item mapping: with 3 items, pages 1, 4, 7 and 10 all show item 1.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			//当前position对应的数据下标
			final int index = position % bannerItems.size();

			View convertView;
			if (recycledViews.size() == 0) {
				// Only fresh pages get a new BannerWebView in their container; the ViewHolder tag
				// lets recycled pages skip the lookups.
				convertView = inflater.inflate(ResourceIds.LayoutIds.interact_sdk_home_play_banner_item, null, false);
				ImageView imageView = (ImageView) convertView.findViewById(ResourceIds.ViewIds.image_home_play_banner);
				FrameLayout webView_container = (FrameLayout) convertView.findViewById(ResourceIds.ViewIds.webView_container);
				BannerWebView webView = new BannerWebView(getContext());
				webView_container.addView(webView);

				ViewHolder holder = new ViewHolder();
				holder.imageView = imageView;
				holder.webView = webView;

				convertView.setTag(holder);
			} else {
				convertView = recycledViews.removeFirst();
			}

			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			final BannerItem item = bannerItems.get(index);
			String imageUrl = item.getImageUrl();
			// A value starting with http is loaded as an image; anything else is loaded as HTML
			// markup into the web view, and the visibility of the two views is swapped to match.
			if (imageUrl.startsWith("http")) {
				ImageLoader.load(context, imageUrl, viewHolder.imageView);
				viewHolder.imageView.setVisibility(VISIBLE);
				viewHolder.imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The listener hears the click before navigation; external items open in
						// the browser and the rest go through AppUtils.openUrl.
						if (itemClickListener != null) {
							itemClickListener.onItemClick(item.getClickData());
						}
						if (item.isExternal()) {
							AppUtils.openBrowser(context, item.getTarget());
						} else {
							AppUtils.openUrl(context, item.getTarget(), null);
						}

					}
				});
				viewHolder.webView.setVisibility(INVISIBLE);
			} else {
				viewHolder.webView.loadData(imageUrl, "text/html", "utf-8");
				// In the HTML case the clicked link, not the item's target, is opened, and the
				// listener is called after that.
				viewHolder.webView.setOnWebViewEventListener(new BannerWebView.OnWebViewEventListener() {
					@Override
					public void onUrlClick(String url) {
						//点击事件
						AppUtils.openBrowser(getContext(), url);
						if (itemClickListener != null) {
							itemClickListener.onItemClick(item.getClickData());
						}
					}
				});
				viewHolder.imageView.setVisibility(INVISIBLE);
				viewHolder.webView.setVisibility(VISIBLE);

				// 添加广告
				AdInfo adInfo = bannerItems.get(index).getAdInfo();
				// An ad view is added only when the item has ad info with both a non-empty app id
				// and a non-empty slot id; destroyItem removes it again through removeAllViews.
				if (adInfo != null && !TextUtils.isEmpty(adInfo.getAppId()) && !TextUtils.isEmpty(adInfo.getSlotId())) {
					BannerAdView mAdView = new BannerAdView(context, adInfo.getPlatform(), adInfo.getAdType(), adInfo.getAppId(), adInfo.getSlotId());
					viewHolder.webView.addView(mAdView);
				}

			}

			container.addView(convertView);
			return convertView;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			// The jumps here use no animation, so the loop stays invisible. With 3 items, page 0
			// moves to page 3, and page 5 moves back to page 2.
			int curr_index = viewPager.getCurrentItem();
			if (bannerItems.size() == 1) {
				// 一张图的处理
				return;
			}
			if (curr_index == 0) {
				// 不启动跳转
				if (suppressJump)
					return;
				// 首位的时候，跳到第二轮的首位
				viewPager.setCurrentItem(bannerItems.size(), false);
			} else if (curr_index > bannerItems.size() + 1) {
				// 超出第二轮时，跳回第一轮对应的位置
				viewPager.setCurrentItem(curr_index % bannerItems.size(), false);
			}
		}

	}

	public final class ViewHolder {
		public BannerWebView webView;
		public ImageView imageView;
	}

	public BannerView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews(context);
	}

	//设置是否自动滚动
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	//自定义监听器，实现该接口可以得到当前滑动页数
	public interface BannerListener {
		void onPositionChanged(int position);
	}

	public void setBannerListener(BannerListener bannerListener) {
		this.bannerListener = bannerListener;
	}

	/**
	 * 设置轮播间隔时间
	 *
	 * @param delayTime 轮播间隔时间，单位毫秒
	 */
	public void setDelayTime(long delayTime) {
		this.delayTime = delayTime;
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setUrlList(List<BannerItem> urlList) {
		this.bannerItems = urlList;
		initDots();
		adapter = new BannerPagerAdapter(context);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new PageChangeListener());
		// Arms the first auto-play step; nothing advances unless setAutoPlay(true) has been called
		// and the pager is idle when the message arrives.
		autoPlayHandler.sendEmptyMessageDelayed(1, delayTime);
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A zero offset means the pager rests exactly on a page; any drag clears the pending
			// auto-play step so it cannot jump mid-gesture.
			if (positionOffset == 0 && positionOffsetPixels == 0) {
				isIdle = true;
			} else {
				isIdle = false;
				autoPlayHandler.removeMessages(1);// 一旦拖动，就清除轮播
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {// 滚动停止后，重新开始轮播计时
				isIdle = true;
				// Removing before posting leaves at most one pending step when the state settles
				// repeatedly.
				autoPlayHandler.removeMessages(1);// 防抖
				autoPlayHandler.sendEmptyMessageDelayed(1, delayTime);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position % bannerItems.size();
			selectDot(currentPosition);
			// BannerListener is only told when the item index changes, so the silent jumps between
			// rounds, which land on the same item, are not reported.
			if (lastPosition != currentPosition && bannerListener != null) {
				bannerListener.onPositionChanged(currentPosition);
			}
			lastPosition = currentPosition;
		}
	}

	public static int dp2px(Context context, float dpVal) {
		// Adds 0.5 before truncating so the result rounds to the nearest pixel: 8 dp at density
		// 2.75 gives 22.5, truncated to 22.
		return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/**
	 * 初始化点
	 */
	private void initDots() {
		// Rebuilds the dots for the current item list with the first one selected; each dot gets
		// an equal weight and an 8 dp margin on every side.
		dotViews = new ArrayList<>();
		dotContainer.removeAllViews();
		dotViews.clear();
		for (int i = 0; i < bannerItems.size(); i++) {
			ImageView dot = new ImageView(context);
			if (i == 0) {
				dot.setImageResource(context.getResources().getIdentifier("interact_sdk_shape_dot_selected", "drawable", context.getPackageName()));
			} else {
				dot.setImageResource(context.getResources().getIdentifier("interact_sdk_shape_dot_unselect", "drawable", context.getPackageName()));
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			lp.gravity = Gravity.CENTER;
			lp.setMargins(dp2px(context, 8), dp2px(context, 8), dp2px(context, 8), dp2px(context, 8));
			dotViews.add(dot);
			dotContainer.addView(dot, lp);
		}
	}

	/**
	 * 设置选中的点
	 */
	private void selectDot(int position) {
		for (int i = 0; i < dotViews.size(); i++) {
			dotViews.get(i).setImageResource(i == position ?
					ResourceIds.ImageIds.interact_sdk_shape_dot_selected :
					ResourceIds.ImageIds.interact_sdk_shape_dot_unselect);
		}
	}

	private void initViews(Context context) {
		// The pager and the dot row are built in code, not inflated; the dot row is added second
		// so it draws on top of the pager at the bottom centre.
		viewPager = new ViewPager(context);
		viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(viewPager);
		dotContainer = new LinearLayout(context);
		dotContainer.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		dotContainer.setLayoutParams(lp1);
		addView(dotContainer);
	}

	public interface ItemClickListener {
		void onItemClick(SectionItem data);
	}

	public static class BannerItem {
		private String imageUrl;
		private String target;
		private boolean external;
		private AdInfo adInfo;
		private SectionItem clickData;
		private String price;
		private int priceType;
		private int position;

		public BannerItem setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public BannerItem setExternal(boolean external) {
			this.external = external;
			return this;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setAdInfo(AdInfo adInfo) {
			this.adInfo = adInfo;
		}

		public void setClickData(SectionItem clickData) {
			this.clickData = clickData;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setPriceType(int priceType) {
			this.priceType = priceType;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		/** The item becomes the click data; its target, external flag and ad info are taken over. */
		public void setContent(SectionItem item) {
			this.clickData = item;
			this.target = item.getTarget();
			this.external = item.isExternal();
			this.adInfo = item.getAdInfo();
		}

		public BannerItem setTarget(String target) {
			this.target = target;
			return this;
		}

		public String getTarget() {
			return target;
		}

		public boolean isExternal() {
			return external;
		}

		public AdInfo getAdInfo() {
			return adInfo;
		}

		public SectionItem getClickData() {
			return clickData;
		}
	}
}
