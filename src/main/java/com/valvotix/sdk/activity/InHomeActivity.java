/*
 * Runs a rewards home screen. It loads the user's account, then fetches sign-in state, server
 * settings, coin balances and an ad configuration whose resource map becomes a list of sections,
 * each rendered by type into one vertical content layout. onStart, account changes, a broadcast
 * action and successful reward claims all call refreshData, which restarts that chain. Boolean
 * guards such as signLoaded, adLoading, settingsLoading, reported and clickBusy stop requests and
 * clicks from repeating, and onUserChanged resets most of them. Activity configs that arrive
 * through onConfigLoaded decide whether the sign-in strip, the floating box and the new-user gift
 * appear. A user-guide list built in the background is launched at most once, either when the gift
 * flow ends or as soon as the list is ready.
 */
package com.valvotix.sdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotix.sdk.R;
import com.valvotix.sdk.ad.AdLoader;
import com.valvotix.sdk.ad.AdRequestParams;
import com.valvotix.sdk.ad.AdSettings;
import com.valvotix.sdk.ad.AdUrlProvider;
import com.valvotix.sdk.ad.model.AdConfig;
import com.valvotix.sdk.adapter.GridAdapter;
import com.valvotix.sdk.adapter.model.GridItem;
import com.valvotix.sdk.api.AccountRequest;
import com.valvotix.sdk.api.ActivityRequest;
import com.valvotix.sdk.api.AwardRequest;
import com.valvotix.sdk.api.CoinInfoRequest;
import com.valvotix.sdk.api.CoinListRequest;
import com.valvotix.sdk.api.OpenBoxRequest;
import com.valvotix.sdk.api.PromoRequest;
import com.valvotix.sdk.api.ReportRequest;
import com.valvotix.sdk.api.SettingsRequest;
import com.valvotix.sdk.api.SignRequest;
import com.valvotix.sdk.api.UserSession;
import com.valvotix.sdk.api.model.AccountData;
import com.valvotix.sdk.api.model.CoinInfo;
import com.valvotix.sdk.api.model.CoinListData;
import com.valvotix.sdk.api.model.CoinResult;
import com.valvotix.sdk.api.model.ConfigData;
import com.valvotix.sdk.api.model.ResultData;
import com.valvotix.sdk.api.model.TaskConfig;
import com.valvotix.sdk.config.SdkConfig;
import com.valvotix.sdk.dialog.BigBoxDialogActivity;
import com.valvotix.sdk.dialog.CoinDialog;
import com.valvotix.sdk.dialog.SignSuccessDialogActivity;
import com.valvotix.sdk.network.HeaderProvider;
import com.valvotix.sdk.config.CurrencyFeature;
import com.valvotix.sdk.analytics.EventTracker;
import com.valvotix.sdk.util.ActionReceiver;
import com.valvotix.sdk.util.AppUtils;
import com.valvotix.sdk.util.ConfigUtil;
import com.valvotix.sdk.util.DensityUtil;
import com.valvotix.sdk.util.ImageLoader;
import com.valvotix.sdk.util.Task;
import com.valvotix.sdk.util.SpUtil;
import com.valvotix.sdk.util.ThreadUtil;
import com.valvotix.sdk.util.cache.CacheStore;
import com.valvotix.sdk.widget.BannerItemView;
import com.valvotix.sdk.widget.BannerView;
import com.valvotix.sdk.widget.BoxFloatView;
import com.valvotix.sdk.widget.CardItemView;
import com.valvotix.sdk.widget.CircleImageView;
import com.valvotix.sdk.widget.CouponItemView;
import com.valvotix.sdk.widget.ItemListeners;
import com.valvotix.sdk.widget.ListItemView;
import com.valvotix.sdk.widget.MyGridView;
import com.valvotix.sdk.widget.TitleView;
import com.valvotix.sdk.widget.model.Section;
import com.valvotix.sdk.widget.model.SectionLoader;
import com.valvotix.sdk.widget.sign.MysigninView;
import com.valvotix.sdk.widget.sign.SignItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for activity-config results, sign results, user-session changes and
 * sign-in clicks, so the network callbacks below land directly on this instance's fields.
 */
public class InHomeActivity
        extends InBaseActivity
        implements ActivityRequest.ConfigCallback, SignRequest.Callback, UserSession.Listener,
                MysigninView.SignClickListener {

    /**
     * Allows the new-user page to open only once per load cycle. showNewUserGift clears it when
     * that page is launched, and onUserChanged sets it back to true. It is volatile because
     * network callbacks read and write it.
     */
    private volatile boolean firstLoad = true;

    /**
     * Read from the launching intent in initData. It is passed to AdLoader and forwarded to
     * InAcActivity so that pages opened from here share the same placement.
     */
    private String placementId;

    private ActionReceiver actionReceiver;
    /**
     * Once set, loadSettings returns early for the rest of this activity's life; nothing in this
     * class sets it back to false.
     */
    private boolean settingsLoading;
    /**
     * Set by loadAdData and cleared only by onUserChanged, so ads and sections load once per
     * signed-in user rather than on every onStart.
     */
    private boolean adLoading;
    /**
     * Set when the task config arrives, after which loadSignInfo skips its request until
     * onUserChanged clears the flag.
     */
    private boolean signLoaded;
    /**
     * Filled by onConfigLoaded from the "signin", "openBox" and "newUserGiveCoin" keys, and null
     * until then. showSignIn, onSignClick, refreshBox, the float-box click and showNewUserGift all
     * read these.
     */
    private ConfigData signInfo,openBoxInfo,newUserInfo;
    /**
     * Resource map of the most recent ad config. It is the only input SectionLoader uses to build
     * the rendered sections.
     */
    private Map<String, AdConfig.AdConfigEntry> adResources;
    /**
     * Created lazily on the first coin-list display and reused afterwards, with only its items
     * replaced.
     */
    private CoinDialog coinListDialog;

    private BoxFloatView floatBox;

    /**
     * guideReady and guideShown form a handshake between the background guide builder and
     * showGuideOrFinish. guideReady means the gift flow has finished and the guide may open.
     * guideShown makes sure InUserGuideActivity is started at most once per user.
     */
    private volatile boolean guideReady = false;
    private volatile boolean guideShown = false;
    /**
     * Built on a background thread by showUserGuide and read on the UI thread. It stays null until
     * at least one guide qualifies.
     */
    private ArrayList<InUserGuideActivity.GuideItem> guideList;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        SdkConfig.getInstance().init();
        super.onCreate(bundle);
    }

    /**
     * Every start, including a return from the wallet, guide or dialog activities, re-runs the
     * account load. The guarded loaders make repeat passes cheap, while coin info is fetched again
     * each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshData();
    }

    /**
     * couponItems is null until a coupon section has rendered. Each row refreshes itself on resume
     * so its state is current after the user comes back from another page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (couponItems != null && couponItems.size() > 0) {
            for (CouponItemView itemView : couponItems) {
                itemView.refresh();
            }
        }
    }

    /**
     * Undoes what initViews registered: the broadcast receiver and the session listener. It also
     * hides the float box and flushes any queued analytics events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null) {
            actionReceiver.unregister();
        }
        if (floatBox != null) {
            floatBox.hide();
        }
        UserSession.getInstance().removeListener(this);
        EventTracker.flush();
    }

    /**
     * Binds the header before the content and float box. floatBox must be bound before
     * loadSignInfo or refreshBox call hide() on it, and both of those run only after the account
     * load that initData and onStart trigger.
     */
    @Override
    protected void initViews() {
        setContentLayout(R.layout.interact_sdk_activity_home);
        UserSession.getInstance().addListener(this);

        bindTitleViews();

        bindContentViews();

        initActionReceiver();

        bindFloatBox();

    }


    /**
     * The loading indicator shown here is hidden only when SectionLoader delivers sections, so an
     * ad config without a resource map leaves it on screen.
     */
    @Override
    protected void initData() {
        placementId = getIntent().getStringExtra("PLACEMENT_ID");
        showLoading();
        checkWithdrawDot();
    }

    // ==== 页面渲染 ====

    private void renderSections(List<Section> sections, AdConfig config) {
        // 0、兜底且没有
        if (sections.size() == 0) {
            // With no sections, the empty view replaces the content, and the secondary ad link
            // below is not requested.
            showEmpty();
            return;
        }
        // The secondary link is requested only when at least one section exists; the primary link
        // was already requested in loadAdData.
        openAdSecondary(config);
        // 2、渲染内容
        contentLayout.removeAllViews();
        for (final Section section : sections) {
            // Sections are appended in the order given. For example, types [7, 2, 4] produce a big
            // carousel, a grid, and then a list, because 4 falls to the default branch. Type 12
            // adds no view and only prepares the user guide.
            switch (section.getType()) {
                case 1:
                    renderCarouselSmall(section);
                    break;
                case 7:
                    renderCarouselBig(section);
                    break;
                case 9:
                    renderCouponList(section);
                    break;
                case 12:
                    //用户指南
                    showUserGuide(section);
                    break;
                case 2:
                    renderGrid(section);
                    break;
                case 3:
                    renderCard(section);
                    break;
                case 5:
                    renderCardBig(section);
                    break;
                default:
                    renderList(section);
                    break;
            }
        }
    }

    /**
     * Reassigned each time renderList runs, so these always point at the most recently inflated
     * list section.
     */
    private TitleView listTitle;
    private LinearLayout listLayout, listItemLayout;

    private void bindListViews(View view) {
        listLayout = (LinearLayout) view.findViewById(R.id.ll_content_ac_list);
        listItemLayout = (LinearLayout) view.findViewById(R.id.ll_content_ac_list_item);
        listTitle = (TitleView) view.findViewById(R.id.tv_content_list_title);
    }

    /**
     * Maps each section item into a banner item that keeps the original item as its content. The
     * click event differs from the big carousel only in the two section-kind arguments, which are
     * 2 here and 6 there.
     */
    private void renderCarouselSmall(final Section section) {
        View carouselSmallLayout = LayoutInflater.from(this).inflate(R.layout.interact_sdk_layout_carousel_small, null);
        final BannerView bannerView = (BannerView) carouselSmallLayout.findViewById(R.id.bv_content_banner);
        bannerView.setOnItemClickListener(new BannerView.ItemClickListener() {
            @Override
            public void onItemClick(Section.SectionItem item) {
                EventTracker.trackAdClick(2, 1000, section.getSectionId(), 2, item.getItemId(), 2, item.getItemTitle(), item.getSourceType(), item.getSourceId());
            }
        });
        // The view is added before data is set. Autoplay starts once setUrlList receives the full
        // list.
        contentLayout.addView(carouselSmallLayout);

        // 渲染数据
        List<Section.SectionItem> bannerItems = section.getItems();
        List<BannerView.BannerItem> list = new ArrayList<>();
        for (Section.SectionItem item : bannerItems) {
            BannerView.BannerItem bannerItem = new BannerView.BannerItem();
            bannerItem.setPrice(item.getPrice());
            bannerItem.setImageUrl(item.getImageUrl());
            bannerItem.setPosition(item.getPosition());
            bannerItem.setPriceType(item.getPriceType());
            bannerItem.setContent(item);
            list.add(bannerItem);
        }
        bannerView.setAutoPlay(true);
        bannerView.setUrlList(list);
    }

    private LinearLayout cardLayout;
    private TitleView cardTitle;
    private CardItemView cardItem1;
    private CardItemView cardItem2;

    private void bindCardViews(View view) {
        cardLayout = (LinearLayout) view.findViewById(R.id.ll_content_ac_card);
        cardTitle = (TitleView) view.findViewById(R.id.tv_content_card_title);
        cardItem1 = (CardItemView) view.findViewById(R.id.civ_content_ac_card1);
        cardItem2 = (CardItemView) view.findViewById(R.id.civ_content_ac_card2);
    }

    /**
     * Bound from the grid layout inflated most recently. The gridLayout field is shadowed by the
     * local variable inside renderGrid.
     */
    private LinearLayout gridLayout;
    private TitleView gridTitle;
    private MyGridView gridView;

    private void bindGridViews(View view) {
        gridLayout = (LinearLayout) view.findViewById(R.id.ll_content_ac_grid);
        gridTitle = (TitleView) view.findViewById(R.id.tv_content_grid_title);
        gridView = (MyGridView) view.findViewById(R.id.gv_content_ac_grid);
    }

    private void renderGrid(final Section section) {
        // Items are copied into GridItems, and the size check after each add stops the loop once
        // the eighth is added. A 10-item section therefore shows 8, and a 5-item section shows all
        // 5.
        List<GridItem> items = new ArrayList<>();
        for (Section.SectionItem item : section.getItems()) {
            GridItem gridItem = new GridItem();
            gridItem.setPrice(item.getPrice());
            gridItem.setImageUrl(item.getImageUrl());
            gridItem.setName(item.getName());
            gridItem.setPriceType(item.getPriceType());
            gridItem.setContent(item);
            items.add(gridItem);
            // 最多显示8个
            if (items.size() > 7) break;
        }
        View gridLayout = LayoutInflater.from(this).inflate(R.layout.interact_sdk_layout_grid, null);
        bindGridViews(gridLayout);
        contentLayout.addView(gridLayout);
        // this.gridLayout is the field that bindGridViews set on the line above, not the local
        // inflated view.
        this.gridLayout.setVisibility(View.VISIBLE);
        gridTitle.setNameText(section.getName());
        gridTitle.setMoreText(section.getMoreText());
        // The adapter receives the section id, presumably for its own click reporting.
        gridView.setAdapter(new GridAdapter(this, items).setSectionId(section.getSectionId()));
        gridTitle.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdActivity(section.getMoreLink());
            }
        });
    }

    /**
     * Fills at most two card slots: the first item goes to cardItem1, the second to cardItem2, and
     * any further items are ignored.
     */
    private void renderCard(final Section section) {
        View cardLayout = LayoutInflater.from(this).inflate(R.layout.interact_sdk_layout_card, null);
        bindCardViews(cardLayout);
        contentLayout.addView(cardLayout);
        cardTitle.setNameText(section.getName());
        cardTitle.setMoreText(section.getMoreText());
        List<Section.SectionItem> items = section.getItems();
        for (int i = 0; i < items.size(); i++) {
            Section.SectionItem item = items.get(i);
            if (i == 0) {
                cardItem1.setName(item.getName());
                cardItem1.setPriceInfo(item.getPrice(), item.getPriceType());
                cardItem1.setDes(item.getDesc());
                cardItem1.setContent(item);
                // Each item must carry a config here, because its go text is read without a null
                // check.
                cardItem1.setGoText(item.getConfig().getGoText());
                cardItem1.setOnItemClickListener(new ItemListeners.ItemClickListener() {
                    @Override
                    public void onItemClick(Section.SectionItem item) {
                        EventTracker.trackAdClick(2, 1000, section.getSectionId(), 3, item.getItemId(), 3, item.getItemTitle(), item.getSourceType(), item.getSourceId());
                    }
                });
                ImageLoader.load(this, item.getImageUrl(), cardItem1.imageView);
            } else if (i == 1) {
                cardItem2.setName(item.getName());
                cardItem2.setPriceInfo(item.getPrice(), item.getPriceType());
                cardItem2.setDes(item.getDesc());
                cardItem2.setContent(item);
                cardItem2.setGoText(item.getConfig().getGoText());
                cardItem2.setOnItemClickListener(new ItemListeners.ItemClickListener() {
                    @Override
                    public void onItemClick(Section.SectionItem item) {
                        EventTracker.trackAdClick(2, 1000, section.getSectionId(), 3, item.getItemId(), 3, item.getItemTitle(), item.getSourceType(), item.getSourceId());
                    }
                });
                ImageLoader.load(this, item.getImageUrl(), cardItem2.imageView);
            }
        }
        // With exactly one item the second slot becomes INVISIBLE. Any other count, including
        // zero, takes the else branch and makes the card layout and second slot visible.
        if (items.size() == 1) {
            cardItem2.setVisibility(View.INVISIBLE);
        } else {
            this.cardLayout.setVisibility(View.VISIBLE);
            cardItem2.setVisibility(View.VISIBLE);
        }
        cardTitle.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdActivity(section.getMoreLink());
            }
        });
    }

    /**
     * Finds the "oid" query parameter and substitutes the SDK's configured oid. For example, with
     * oid=abc in the query, every "abc" in the URL becomes the configured oid. Empty URLs, URLs
     * that cannot be parsed and URLs without an oid are returned unchanged.
     */
    private String replaceOid(String url) {
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> paramMap = AppUtils.parseParams(url);
            if (paramMap != null) {
                String oid = paramMap.get("oid");
                if (!TextUtils.isEmpty(oid)) {
                    // String.replace swaps every occurrence of the value anywhere in the URL, not
                    // just inside the parameter.
                    url = url.replace(oid, SdkConfig.getInstance().getOid());
                }
            }
        }
        return url;
    }

    /**
     * Views of the big-card section. Like the other section fields, they are rebound on each
     * render.
     */
    private LinearLayout bannerLayout;
    private TitleView bannerTitle;
    private BannerItemView bannerItem;

    private void bindBannerViews(View view) {
        bannerLayout = (LinearLayout) view.findViewById(R.id.ll_content_ac_banner);
        bannerTitle = (TitleView) view.findViewById(R.id.tv_content_banner_title);
        bannerItem = (BannerItemView) view.findViewById(R.id.biv_content_ac_banneritem);
    }

    /**
     * Shows only the first item of the section. An empty item list hides the section body, but the
     * title and its "more" link still work.
     */
    private void renderCardBig(final Section section) {
        View bannerLayout = LayoutInflater.from(this).inflate(R.layout.interact_sdk_layout_card_big, null);
        bindBannerViews(bannerLayout);
        contentLayout.addView(bannerLayout);
        bannerTitle.setNameText(section.getName());
        bannerTitle.setMoreText(section.getMoreText());
        List<Section.SectionItem> items = section.getItems();
        if (items.size() == 0) {
            this.bannerLayout.setVisibility(View.GONE);
        } else {
            this.bannerLayout.setVisibility(View.VISIBLE);
            Section.SectionItem item = items.get(0);
            bannerItem.setName(item.getName());
            bannerItem.setPriceInfo(item.getPrice(), item.getPriceType());
            bannerItem.setContent(item);
            // As with the cards, the item's config must be non-null for its go text.
            bannerItem.setGoText(item.getConfig().getGoText());
            bannerItem.setOnItemClickListener(new ItemListeners.ItemClickListener() {
                @Override
                public void onItemClick(Section.SectionItem item) {
                    EventTracker.trackAdClick(2, 1000, section.getSectionId(), 5, item.getItemId(), 5, item.getItemTitle(), item.getSourceType(), item.getSourceId());
                }
            });
            ImageLoader.load(this, item.getImageUrl(), bannerItem.imageView);
        }
        bannerTitle.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdActivity(section.getMoreLink());
            }
        });
    }


    /**
     * Same mapping as renderCarouselSmall, with a different layout and section-kind arguments of
     * 6.
     */
    private void renderCarouselBig(final Section section) {
        View carouselBigLayout = LayoutInflater.from(this).inflate(R.layout.interact_sdk_layout_carousel_big, null);
        final BannerView bannerView = (BannerView) carouselBigLayout.findViewById(R.id.bv_content_banner);
        bannerView.setOnItemClickListener(new BannerView.ItemClickListener() {
            @Override
            public void onItemClick(Section.SectionItem item) {
                EventTracker.trackAdClick(2, 1000, section.getSectionId(), 6, item.getItemId(), 6, item.getItemTitle(), item.getSourceType(), item.getSourceId());
            }
        });
        contentLayout.addView(carouselBigLayout);

        // 渲染数据
        List<Section.SectionItem> bannerItems = section.getItems();
        List<BannerView.BannerItem> list = new ArrayList<>();
        for (Section.SectionItem item : bannerItems) {
            BannerView.BannerItem bannerItem = new BannerView.BannerItem();
            bannerItem.setPrice(item.getPrice());
            bannerItem.setImageUrl(item.getImageUrl());
            bannerItem.setPosition(item.getPosition());
            bannerItem.setPriceType(item.getPriceType());
            bannerItem.setContent(item);
            list.add(bannerItem);
        }
        bannerView.setAutoPlay(true);
        bannerView.setUrlList(list);
    }

    /**
     * Renders at most three rows. The "more" link opens the full activity through openAdActivity.
     */
    private void renderList(final Section section) {

        View listLayout = LayoutInflater.from(this).inflate(R.layout.interact_sdk_layout_list, null);
        bindListViews(listLayout);
        contentLayout.addView(listLayout);

        listTitle.setNameText(section.getName());
        listTitle.setMoreText(section.getMoreText());

        listItemLayout.removeAllViews();
        List<Section.SectionItem> items = section.getItems();

        // The counter caps the rows, so a section with five items shows its first three.
        int showNum = 3;
        int i = 0;
        for (Section.SectionItem item : items) {
            if (i >= showNum) break;
            final ListItemView itemView = new ListItemView(this);
            itemView.setOnItemClickListener(new ItemListeners.ItemClickListener() {
                @Override
                public void onItemClick(Section.SectionItem item) {
                    EventTracker.trackAdClick(2, 1000, section.getSectionId(), 4, item.getItemId(), 4, item.getItemTitle(), item.getSourceType(), item.getSourceId());
                }
            });
            itemView.setName(item.getName());
            itemView.setDesc(item.getDesc());
            itemView.setPriceInfo(item.getPrice(), item.getPriceType());
            itemView.setContent(item);
            itemView.setGoText(item.getConfig().getGoText());
            ImageLoader.load(this, item.getImageUrl(), itemView.imageView);
            listItemLayout.addView(itemView);
            i++;
        }

        // Hides the divider under the final row, so a list of two rows shows one separator.
        int childCount = listItemLayout.getChildCount();
        if (childCount > 0) {
            ((ListItemView) listItemLayout.getChildAt(childCount - 1)).setLineVisible(View.INVISIBLE);
        }
        // 只显示最多三条，点击更多跳转页面
        listTitle.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdActivity(section.getMoreLink());
            }
        });
    }

    /**
     * Replaced on each coupon render, so onResume refreshes only the rows of the last coupon
     * section rendered.
     */
    private List<CouponItemView> couponItems;

    /**
     * Uses local view references instead of the shared list fields, so a coupon section never
     * rebinds the fields that renderList uses.
     */
    private void renderCouponList(final Section section) {
        View listLayout = LayoutInflater.from(this).inflate(R.layout.interact_sdk_layout_list, null);
        LinearLayout listItemLayout = (LinearLayout) listLayout.findViewById(R.id.ll_content_ac_list_item);
        TitleView listTitle = (TitleView) listLayout.findViewById(R.id.tv_content_list_title);
        contentLayout.addView(listLayout);

        listTitle.setNameText(section.getName());
        listTitle.setMoreText(section.getMoreText());

        listItemLayout.removeAllViews();
        // The cast assumes the item container's parent in this layout is a LinearLayout. Its
        // bottom margin becomes 8dp converted to pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listItemLayout.getLayoutParams();
        layoutParams.bottomMargin = DensityUtil.dp2px(this, 8f);
        listItemLayout.setLayoutParams(layoutParams);
        List<Section.SectionItem> items = section.getItems();
        couponItems = new ArrayList<>();
        int showNum = 3;
        int i = 0;
        for (Section.SectionItem item : items) {
            if (i >= showNum) break;
            CouponItemView itemView = new CouponItemView(this);
            itemView.bind(item, section.getResourceKey());
            // The third row has no line. A single-row list also loses its line. With exactly two
            // items neither condition holds, so both rows keep their lines.
            if (i == 2) {
                itemView.setLineVisible(View.GONE);
            }
            listItemLayout.addView(itemView);
            if (items.size() == 1) {
                itemView.setLineVisible(View.GONE);
            }
            couponItems.add(itemView);
            i++;
        }
        // 点击更多进入完整列表页
        listTitle.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole section, not just the three rows shown, as a JSON array of each
                // item's raw config. Items whose raw JSON fails to parse are left out of the
                // array.
                Intent intent = new Intent(InHomeActivity.this, InAdListActivity.class);
                List<Section.SectionItem> sectionItems = section.getItems();
                JSONArray array = new JSONArray();
                for (Section.SectionItem sectionItem : sectionItems) {
                    try {
                        array.put(new JSONObject(sectionItem.getConfig().getRawJson()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                intent.putExtra("key_data", array.toString());
                // The resource key travels with the data so the list page can bind its rows the
                // same way bind() did here.
                intent.putExtra("key_resource", section.getResourceKey());
                startActivity(intent);
            }
        });
    }

    // === 其他 ====

    private void openAdActivity(String adLink) {
        // Takes the text after the first "id=" and before any second one. For example, "a?id=7"
        // gives "7" and "a?id=7&b=2" gives "7&b=2". A link without "id=" opens nothing.
        String id = "";
        if (!TextUtils.isEmpty(adLink)) {
            String[] split = adLink.split("id=");
            if (split.length > 1) {
                id = split[1];
            }
        }
        if (!TextUtils.isEmpty(id)) {
            //逻辑跳转
            Intent intent = new Intent(InHomeActivity.this, InAcActivity.class);
            intent.putExtra("ACID", id);
            intent.putExtra("PLACEMENT_ID", placementId);
            startActivity(intent);
        }

    }


    /**
     * Timestamps of the last accepted click per header area, checked with AppUtils.canClick to
     * drop rapid repeats.
     */
    private long lastAvatarClick = 0L;
    private long lastCoinClick = 0L;
    private long lastJumpClick = 0L;
    /**
     * Held from a coin-area click until its flow ends. It is cleared when the token is missing, on
     * request errors, on dialog cancel and in openWallet, and until then further coin clicks are
     * ignored.
     */
    private boolean clickBusy = false;

    private CircleImageView avatarView;
    private TextView nameText;

    private View withdrawDot;
    private LinearLayout myCoinLayout;
    private LinearLayout todayCoinLayout;
    private LinearLayout coinBoxLayout;
    private TextView myCoinText;
    private TextView todayCoinText;

    private TextView signText;
    private MysigninView signView;

    /**
     * The sign views start hidden and appear only when showSignIn succeeds. The withdraw button
     * gets a click listener and becomes visible only when the currency feature is enabled.
     */
    private void bindTitleViews() {
        avatarView = (CircleImageView) findViewById(R.id.civ_title_login_avatar);
        nameText = (TextView) findViewById(R.id.tv_title_login_name);
        withdrawDot = findViewById(R.id.withdraw_dot);
        myCoinLayout = (LinearLayout) findViewById(R.id.myCoinLayout);
        todayCoinLayout = (LinearLayout) findViewById(R.id.todayCoinLayout);
        coinBoxLayout = (LinearLayout) findViewById(R.id.coinBoxLayout);
        myCoinText = (TextView) findViewById(R.id.tv_title_my_coin);
        // Uniform auto-size lets a long balance, such as one with a money suffix, shrink to fit
        // instead of wrapping.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(myCoinText, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        todayCoinText = (TextView) findViewById(R.id.tv_title_today_coin);
        final FrameLayout withdraw = (FrameLayout) findViewById(R.id.withdraw);
        CurrencyFeature.runIfEnabled(new Task() {
            @Override
            public void execute() {
                withdraw.setOnClickListener(InHomeActivity.this);
                withdraw.setVisibility(View.VISIBLE);
            }
        });
        myCoinLayout.setOnClickListener(this);
        todayCoinLayout.setOnClickListener(this);
        coinBoxLayout.setOnClickListener(this);
        signText = (TextView) findViewById(R.id.tv_title_sign_text);
        signView = (MysigninView) findViewById(R.id.msv_title_sign);
        signView.setVisibility(View.GONE);
        signText.setVisibility(View.INVISIBLE);
    }

    /**
     * Claims the chosen award. On success the session state becomes 1, so the next coin click in
     * onCoinClick skips the list and goes straight to the wallet.
     */
    private void openCoinCenter(String assignId) {
        new AwardRequest(assignId).request(new AwardRequest.Callback() {
            @Override
            public void onSuccess() {
                UserSession.getInstance().setState(InHomeActivity.this, 1);
                openWallet();
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
                clickBusy = false;
            }
        });
    }

    /**
     * Fetches settings on a background thread. Only when the coin box is enabled, the header swaps
     * the today-coin entry for the coin-box entry on the UI thread.
     */
    private void loadSettings() {
        if (settingsLoading) return;
        settingsLoading = true;
        ThreadUtil.runInBackground(new Task() {
            @Override
            public void execute() {
                SettingsRequest.fetch();
                // 开启金币宝箱时用宝箱入口替换今日金币
                if (AdSettings.getInstance(InHomeActivity.this).getSettings().isCoinBoxEnabled()
                        && coinBoxLayout != null && todayCoinLayout != null) {
                    ThreadUtil.runOnUiThread(new Task() {
                        @Override
                        public void execute() {
                            coinBoxLayout.setVisibility(View.VISIBLE);
                            todayCoinLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onConfigLoaded(ConfigData config) {
        // Configs whose end time has passed are dropped; the end time is compared with the current
        // epoch milliseconds.
        if (System.currentTimeMillis() > config.getDetail().getEndTime()) return;
        // Dispatches on the config key. Each key stores its config and triggers its own UI path,
        // and unknown keys are ignored.
        if ("signin".equals(config.getKey())) {
            signInfo = config;
            showSignIn();
            return;
        }
        if ("openBox".equals(config.getKey())) {
            openBoxInfo = config;
            refreshBox();
            return;
        }
        if ("newUserGiveCoin".equals(config.getKey())) {
            newUserInfo = config;
            showNewUserGift();
        }
    }


    /**
     * signLoaded is set even when the task list is null or empty, so the sign request is not
     * repeated. Only a non-empty list goes on to request the three activity configs, each of which
     * answers through onConfigLoaded.
     */
    @Override
    public void onTaskConfigLoaded(TaskConfig config) {
        signLoaded = true;
        if (config.getTasks() != null) {
            if (config.getTasks().size() == 0) return;
            // The configs are requested only after the cached account has loaded, so they are
            // issued for the current user.
            UserSession.getInstance().loadAccount(this, new CacheStore.PrefsCallback<String>() {
                @Override
                public void onResult(String data) {
                    new ActivityRequest(2).request(InHomeActivity.this);
                    new ActivityRequest(11).request(InHomeActivity.this);
                    new ActivityRequest(26).request(InHomeActivity.this);
                }
            });
        }
    }

    /**
     * Any failure reported here still calls showGuideOrFinish, so a failed config or sign request
     * does not keep the guide from opening later.
     */
    @Override
    public void onError(int code, String msg) {
        showGuideOrFinish();
    }

    @Override
    public void onUserChanged() {
        // Clears every per-user guard, so the next refreshData reloads sign info, ads, the guide
        // and the new-user check for the new account. settingsLoading and reported are not cleared
        // here.
        signLoaded = false;
        adLoading = false;
        guideReady = false;
        guideShown = false;
        guideList = null;
        firstLoad = true;
        refreshData();
    }

    /**
     * Single entry point for reloads. Everything else hangs off the account load in loadUserInfo.
     */
    private void refreshData() {
        loadUserInfo();
    }


    /**
     * Errors are ignored, so the header keeps whatever balances it showed before.
     */
    private void loadCoinInfo() {
        new CoinInfoRequest().request(new CoinInfoRequest.Callback() {
            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onSuccess(CoinInfo info) {
                showCoinInfo(info);
            }
        });
    }

    /**
     * GOLD sets the balance, and TODAY_GOLD writes the today text directly. Any other type that
     * contains neither "GOLD" nor "CEILING_PER_DAY" and has a real currency supplies the money
     * part, and a later match replaces an earlier one.
     */
    private void showCoinInfo(CoinInfo info) {
        List<CoinInfo.CoinItem> items = info.getItems();
        if (items != null) {
            String coins = "";
            String money = "";
            for (CoinInfo.CoinItem item : items) {
                String type = item.getType();
                if ("GOLD".equals(type)) {
                    coins = AppUtils.formatAmount(item.getAmount());
                    continue;
                }
                if ("TODAY_GOLD".equals(type)) {
                    todayCoinText.setText(AppUtils.formatAmount(item.getAmount()));
                    continue;
                }
                if (!item.getType().contains("GOLD") && !item.getType().contains("CEILING_PER_DAY")
                        && !TextUtils.isEmpty(item.getCurrency()) && !"null".equals(item.getCurrency())) {
                    money = AppUtils.formatMoney(item.getCurrency(), item.getAmount());
                }
            }
            // If the formatters return A and B, the text is "A ≈ B". With no money entry it is "A
            // ≈ " with an empty tail. The plain balance is shown unless the currency feature
            // replaces it with this combined text.
            final String text = coins + " \u2248 " + money;
            myCoinText.setText(coins);
            CurrencyFeature.runIfEnabled(new Task() {
                @Override
                public void execute() {
                    myCoinText.setText(text);
                }
            });
        }
    }


    /**
     * The sign view only accepts clicks after showSignIn succeeded, and that requires signInfo, so
     * signInfo is non-null here. On success the strip marks today signed, the success dialog shows
     * the coins, and the page reloads.
     */
    @Override
    public void onSignClick(int coins) {
        UserSession.getInstance().loadAccount(this, new CacheStore.PrefsCallback<String>() {
            @Override
            public void onResult(final String data) {
                new OpenBoxRequest(signInfo.getDetail().getActivityId(), String.valueOf(22)).request(new OpenBoxRequest.Callback() {
                    @Override
                    public void onError(int code, String msg) {
                        showToast(getResources().getString(R.string.interact_sdk_server_error));
                    }

                    @Override
                    public void onSuccess(CoinResult result) {
                        signView.markSignedToday();
                        Intent intent = new Intent(InHomeActivity.this, SignSuccessDialogActivity.class);
                        intent.putExtra("coins", result.getCoins());
                        startActivity(intent);
                        refreshData();
                    }
                });

            }
        });
    }

    /**
     * Coin clicks need a logged-in token; without one, clickBusy is released and nothing opens.
     * State 0 shows the coin list to choose an award, and any other state opens the wallet
     * directly.
     */
    private void onCoinClick() {
        CacheStore.PrefsCallback<String> callback = new CacheStore.PrefsCallback<String>() {
            @Override
            public void onResult(String data) {
                AccountData accountData = new AccountData(data);
                if (TextUtils.isEmpty(accountData.getToken())) {
                    clickBusy = false;
                    return;
                }
                int state = UserSession.getInstance().getState(InHomeActivity.this);
                if (state == 0) {
                    loadCouponList();
                } else {
                    openWallet();
                }
            }
        };
        UserSession.getInstance().loadAccount(this, callback);
    }

    /**
     * Errors release clickBusy. Success keeps it held while the dialog is open.
     */
    private void loadCouponList() {
        new CoinListRequest(ConfigUtil.getTaskUrl(this)).request(new CoinListRequest.Callback() {
            @Override
            public void onError(int code, String msg) {
                showToast(msg);
                clickBusy = false;
            }

            @Override
            public void onSuccess(CoinListData coinListData) {
                showCoinListDialog(coinListData.getItems());
            }
        });
    }

    /**
     * Listeners are attached only when the dialog is first created. Later calls just swap the
     * items and show it again. Selecting an item leads to openCoinCenter, and cancelling releases
     * clickBusy.
     */
    private void showCoinListDialog(List<CoinListData.CoinListItem> items) {
        if (coinListDialog == null) {
            coinListDialog = new CoinDialog(this, items);
            coinListDialog.setOnSelectListener(new CoinDialog.OnSelectListener() {
                @Override
                public void onSelect(String assignId) {
                    openCoinCenter(assignId);
                }
            });
            coinListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    clickBusy = false;
                }
            });
        }
        coinListDialog.setItems(items);
        coinListDialog.show();

    }

    /**
     * Posted to the UI thread so it can be called from any callback thread. It is the success end
     * of the coin flow, so it releases clickBusy.
     */
    private void openWallet() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clickBusy = false;
                Intent intent = new Intent(InHomeActivity.this, InWalletActivity.class);
                startActivity(intent);
            }
        });
    }


    private void bindContentViews() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        emptyView = findViewById(R.id.tv_empty);
        // jumpView is the login prompt. It is shown when no account token can be obtained and
        // hidden once user info is applied.
        jumpView = findViewById(R.id.view_jump);
        jumpView.setOnClickListener(this);
    }

    private LinearLayout contentLayout;
    private View emptyView;
    private View jumpView;

    /*
    用户指南渲染至UI
     */
    private void showUserGuide(final Section section) {
        // Only sections with UI type "10" produce guides. The whole pass runs off the UI thread,
        // and any exception, such as an unparsable date or broken history JSON, silently abandons
        // it.
        ThreadUtil.runInBackground(new Task() {
            @Override
            public void execute() {
                try {
                    List<AdConfig.AdItemConfig> needShow = new ArrayList<>();
                    //non 10
                    if (!"10".equals(section.getUiType())) return;
                    List<Section.SectionItem> items = section.getItems();
                    if (items == null || items.isEmpty())
                        return; //return if items has no config

                    // The history is stored per user, as a JSON array of objects that each hold
                    // guidePictureUrl and lastShowTime.
                    String ui_key = "kyurgdda" + UserSession.getInstance().getUserId(InHomeActivity.this);

                    String cachedGuideData = CacheStore.getInstance(InHomeActivity.this).getString(ui_key);
                    JSONArray read_history = new JSONArray();
                    if (!TextUtils.isEmpty(cachedGuideData)) {
                        read_history = new JSONArray(cachedGuideData);
                    }
                    JSONArray to_write_history = new JSONArray();

                    for (Section.SectionItem item : items) {
                        AdConfig.AdItemConfig config = item.getConfig();
                        if (config == null) continue;
                        if (config.getUiType() != 10) continue;  // not guid page ui type
                        if (config.getStatus() != 1) continue; //not enabled
                        // Both SDK version bounds are inclusive. For example, a config with min 5
                        // and max 7 applies to versions 5, 6 and 7.
                        if (!(config.getMinVersion() <= HeaderProvider.SDK_VERSION && HeaderProvider.SDK_VERSION <= config.getMaxVersion()))
                            continue; // out of version rang

                        String beginTime = config.getBeginTime();
                        String endTime = config.getEndTime();
                        // Dates use the device locale. A null or badly formatted time throws, and
                        // the catch below then ends the whole guide pass.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        //format the date in timeline format
                        Date begin = simpleDateFormat.parse(beginTime);
                        Date end = simpleDateFormat.parse(endTime);
                        Date now = new Date();
                        // before/after are strict, so a guide is still in range at exactly its
                        // begin or end time.
                        if (now.before(begin) || now.after(end)) continue;  // 在时间范围外的


                        String guidImage = config.getGuidePictureUrl();
                        if (TextUtils.isEmpty(guidImage)) continue; // 无图
                        // A picture with no history entry keeps 0, the epoch, so its day gap is
                        // very large and it qualifies on its first appearance.
                        long lastShow = 0;
                        for (int i = 0; i < read_history.length(); i++) {
                            JSONObject jsonObject = read_history.optJSONObject(i);
                            if (jsonObject == null) continue;
                            String url = jsonObject.optString("guidePictureUrl");
                            if (guidImage.equals(url)) {
                                lastShow = jsonObject.optLong("lastShowTime");
                                break;
                            }
                        }

                        // A guide is shown when more than intervalDays have passed since its last
                        // show. With intervalDays 3, a daysBetween of 5 shows it and a daysBetween
                        // of 3 does not. Shown guides are recorded with the current time.
                        if (Math.abs(AppUtils.daysBetween(now, new Date(lastShow))) > config.getIntervalDays()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.putOpt("guidePictureUrl", guidImage);
                            jsonObject.putOpt("lastShowTime", System.currentTimeMillis());
                            to_write_history.put(jsonObject);
                            needShow.add(config);
                        }
                    }

                    // Second pass over every item with a picture, including ones filtered out
                    // above. Any not already recorded as shown now keep their previous time from
                    // the history, or 0 if they were never seen, so the rewritten history still
                    // covers them.
                    for (Section.SectionItem item : items) {
                        AdConfig.AdItemConfig config = item.getConfig();
                        if (config == null) continue;
                        String url = config.getGuidePictureUrl();
                        if (TextUtils.isEmpty(url)) continue;
                        boolean exist = false;
                        for (int i = 0; i < to_write_history.length(); i++) {
                            JSONObject jsonObject = to_write_history.optJSONObject(i);
                            if (jsonObject == null) continue;
                            String savedUrl = jsonObject.optString("guidePictureUrl");
                            if (url.equals(savedUrl)) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            for (int i = 0; i < read_history.length(); i++) {
                                JSONObject jsonObject = read_history.optJSONObject(i);
                                if (jsonObject == null) continue;
                                String savedUrl = jsonObject.optString("guidePictureUrl");
                                if (url.equals(savedUrl)) {
                                    long time = jsonObject.optLong("lastShowTime");
                                    JSONObject copy = new JSONObject();
                                    copy.putOpt("guidePictureUrl", url);
                                    copy.putOpt("lastShowTime", time);
                                    to_write_history.put(copy);
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.putOpt("guidePictureUrl", url);
                                jsonObject.putOpt("lastShowTime", 0);
                                to_write_history.put(jsonObject);
                            }
                        }
                    }

                    // The stored history is replaced by this rebuilt array. Pictures no longer
                    // present in the section drop out of it.
                    if (to_write_history.length() != 0) CacheStore.getInstance(InHomeActivity.this).putString(ui_key, to_write_history.toString());
                    if (needShow.isEmpty()) return;

                    // Sorted ascending by sort value; for example, sorts 3, 1, 2 show in the order
                    // 1, 2, 3.
                    Collections.sort(needShow, new Comparator<AdConfig.AdItemConfig>() {
                        @Override
                        public int compare(AdConfig.AdItemConfig o1, AdConfig.AdItemConfig o2) {
                            return o1.getSort() - o2.getSort();
                        }
                    });

                    guideList = new ArrayList<>();
                    for (AdConfig.AdItemConfig config : needShow) {
                        InUserGuideActivity.GuideItem item = new InUserGuideActivity.GuideItem(
                                config.getGuidePictureUrl(),
                                config.getGuideTitle(),
                                config.getGuideJumpType(),
                                config.getGuideJumpUrl()
                        );
                        guideList.add(item);
                    }
                    // The guide launches here only if showGuideOrFinish has already marked it
                    // ready. Otherwise it waits until showGuideOrFinish finds guideList set.
                    runOnUiThread(new Task() {
                        @Override
                        public void execute() {
                            if (guideShown || !guideReady) return;
                            guideShown = true;
                            InUserGuideActivity.startGuide(InHomeActivity.this, guideList);
                        }
                    });
                } catch (Throwable throwable) {

                }
            }
        });
    }


    /**
     * The adLoading guard makes this run once per user. The content is rebuilt from scratch when
     * the config arrives, and the primary link is requested before sections are built.
     */
    private void loadAdData() {
        if (adLoading) return;
        adLoading = true;
        emptyView.setVisibility(View.GONE);
        AdRequestParams.Slot slot = new AdRequestParams.Slot(110, 1);
        AdLoader loader = new AdLoader(this, placementId, slot);
        loader.load(new AdLoader.Callback() {
            @Override
            public void onLoaded(final AdConfig config) {
                contentLayout.setVisibility(View.VISIBLE);
                contentLayout.removeAllViews();
                adResources = config.getResourceMap();
                openAdPrimary(config);
                if (adResources != null) {
                    // Sections come from the resource map with the same 110 used for the slot. If
                    // the map is null, nothing renders and the loading indicator remains.
                    SectionLoader sectionLoader = new SectionLoader(adResources, "110");
                    sectionLoader.setCallback(new SectionLoader.LoadCallback() {
                        @Override
                        public void onLoaded(List<Section> sections) {
                            hideLoading();
                            renderSections(sections, config);
                        }
                    }).load();
                }
            }
        });
    }


    /**
     * INVISIBLE rather than GONE keeps the content area's space while the empty text shows.
     */
    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Set on the first non-empty place id, so the placement is reported at most once per activity
     * instance, even across user changes.
     */
    private boolean reported = false;

    public void reportPlacement(String placeId) {
        if (TextUtils.isEmpty(placeId)) return;
        // 发坑位上报接口
        if (reported) return;
        reported = true;
        new ReportRequest(placeId).send();
    }


    /**
     * Called when the ad config loads. The link is requested whether or not any sections render,
     * and oid substitution runs only when the config asks for it.
     */
    public void openAdPrimary(AdConfig config) {
        String url = config.getLinks().getPrimaryUrl();
        // 按配置替换oid
        if (config.needReplaceOid()) {
            url = replaceOid(url);
        }
        AppUtils.requestUrl(url);
    }

    public void openAdSecondary(AdConfig config) {
        String url = config.getLinks().getSecondaryUrl();
        if (config.needReplaceOid()) {
            url = replaceOid(url);
        }
        AppUtils.requestUrl(url);
    }

    /**
     * Each branch returns after handling its own ids. Avatar and name clicks reach this method
     * only while logged out, because updateUserInfo attaches their listeners just in that case.
     * The coin box has no debounce.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        long now = System.currentTimeMillis();
        if (id == R.id.civ_title_login_avatar || id == R.id.tv_title_login_name) {
            // 防快速点击
            if (!AppUtils.canClick(lastAvatarClick, now)) return;
            lastAvatarClick = now;
            EventTracker.trackEvent(2, 1013);
            Intent intent = new Intent(this, InRegisterActivity.class);
            startActivity(intent);
            return;
        }
        if (id == R.id.withdraw
                || id == R.id.myCoinLayout
                || id == R.id.todayCoinLayout) {
            // The busy flag blocks a second coin flow while one is in progress, and the time check
            // drops double taps.
            if (clickBusy) return;
            if (!AppUtils.canClick(lastCoinClick, now)) return;
            clickBusy = true;
            lastCoinClick = now;
            // The first withdraw click hides the red dot and stores "interact_key_wd" in the
            // background; checkWithdrawDot reads the same key so the dot stays hidden later.
            if (id == R.id.withdraw && withdrawDot.getVisibility() == View.VISIBLE) {
                withdrawDot.setVisibility(View.GONE);
                ThreadUtil.runInBackground(new Task() {
                    @Override
                    public void execute() {
                        SpUtil.putBoolean(InHomeActivity.this, "interact_key_wd", true);
                    }
                });
            }
            EventTracker.trackEvent(2, id == R.id.myCoinLayout ? 1001 : 1002);
            onCoinClick();
            return;
        }
        if (id == R.id.view_jump) {
            if (!AppUtils.canClick(lastJumpClick, now)) return;
            lastJumpClick = now;
            showToastRes(R.string.interact_sdk_goto_login);
            Intent intent = new Intent(this, InRegisterActivity.class);
            startActivity(intent);
            return;
        }
        if (id == R.id.coinBoxLayout) {
            AppUtils.openUrl(this,
                    AdUrlProvider.getInstance().getCoinBoxUrl(this),
                    getResources().getString(R.string.interact_sdk_coin_box));
        }
    }


    /**
     * Reads the stored flag off the UI thread and shows the dot only when withdraw has never been
     * clicked.
     */
    private void checkWithdrawDot() {
        ThreadUtil.runInBackground(new Task() {
            @Override
            public void execute() {
                boolean isClick = SpUtil.getBoolean(InHomeActivity.this, "interact_key_wd", false);
                if (!isClick) {
                    runOnUiThread(new Task() {
                        @Override
                        public void execute() {
                            withdrawDot.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    // ==== 数据加载 ====

    private void loadUserInfo() {
        // Reads the cached account first. An empty token falls back to the network account
        // request. Otherwise the placement is reported and the header and loaders run on the UI
        // thread.
        CacheStore.PrefsCallback<String> callback = new CacheStore.PrefsCallback<String>() {
            @Override
            public void onResult(String data) {
                final AccountData accountData = new AccountData(data);
                if (TextUtils.isEmpty(accountData.getToken())) {
                    loadUserInfoFallback();
                    return;
                }
                reportPlacement(accountData.getPlaceId());
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUserInfo(accountData);
                    }
                });
            }
        };
        UserSession.getInstance().loadAccount(this, callback);
    }

    /**
     * Asks the server for the account using the configured app id and user token. No token or any
     * error shows the login prompt. A token hides the prompt and runs the same update as the
     * cached path.
     */
    private void loadUserInfoFallback() {
        new AccountRequest(ConfigUtil.getAppId(this), ConfigUtil.getUserToken(this)).request(new AccountRequest.Callback() {
            @Override
            public void onSuccess(final AccountData accountData) {
                if (TextUtils.isEmpty(accountData.getToken())) {
                    // 显示登录入口
                    jumpView.setVisibility(View.VISIBLE);
                } else {
                    jumpView.setVisibility(View.GONE);
                    reportPlacement(accountData.getPlaceId());
                    updateUserInfo(accountData);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // 显示登录入口
                jumpView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The string "1" marks a not-logged-in account, shown with the default avatar, a login prompt
     * and clickable name and avatar. Otherwise the nickname and avatar are shown and their clicks
     * are removed.
     */
    private void updateUserInfo(AccountData accountData) {
        // 隐藏登录入口
        jumpView.setVisibility(View.GONE);

        if ("1".equals(accountData.getLoginType())) {// 未登录1
            avatarView.setImageResource(R.drawable.interact_sdk_title_login_avatar);
            nameText.setText(getResources().getText(R.string.interact_sdk_click_login));
            avatarView.setOnClickListener(this);
            nameText.setOnClickListener(this);
        } else {
            if (!TextUtils.isEmpty(accountData.getAvatarUrl())) {
                ImageLoader.load(this, accountData.getAvatarUrl(), avatarView);
            } else {
                avatarView.setImageResource(R.drawable.interact_sdk_title_login_avatar);
            }
            nameText.setText(accountData.getNickName());
            avatarView.setOnClickListener(null);
            nameText.setOnClickListener(null);
        }
        // Four loaders run on every update. Sign info, settings and ads each have their own guard,
        // while coin info is fetched every time.
        loadSignInfo();
        loadSettings();
        loadCoinInfo();
        loadAdData();
    }


    /**
     * Hides the box before asking for sign state for the current account; the reply comes back
     * through this activity's SignRequest callback methods.
     */
    private void loadSignInfo() {
        if (signLoaded) return;
        floatBox.hide();
        CacheStore.PrefsCallback<String> callback = new CacheStore.PrefsCallback<String>() {
            @Override
            public void onResult(String data) {
                new SignRequest(22).request(InHomeActivity.this);
            }
        };
        UserSession.getInstance().loadAccount(this, callback);
    }

    /**
     * A promo value that is empty or "null" means the gift is unclaimed, so the gift page opens
     * once, with request code 17. An already-claimed gift or an error goes straight to
     * showGuideOrFinish. An unclaimed gift with firstLoad already cleared does nothing.
     */
    private void showNewUserGift() {
        if (newUserInfo == null) return;
        final ConfigData.ConfigDetail detail = newUserInfo.getDetail();
        if (detail == null) return;
        new PromoRequest(detail.getActivityId()).request(new PromoRequest.Callback() {
            @Override
            public void onSuccess(ResultData data) {
                String result = data.getValue();
                if ("null".equals(result) || TextUtils.isEmpty(result)) {
                    // 尚未领取，弹出新人领取页
                    if (firstLoad) {
                        firstLoad = false;
                        String awardAmount = detail.getAwardAmount();
                        double currencyAmount = detail.getCurrencyAmount();
                        String currency = detail.getCurrency();
                        int activityId = detail.getActivityId();
                        Intent intent = new Intent(InHomeActivity.this, InNewUserActivity.class);
                        intent.putExtra("awardAmount", awardAmount);
                        intent.putExtra("currencyAmount", currencyAmount);
                        intent.putExtra("currency", currency);
                        intent.putExtra("activityId", activityId);
                        startActivityForResult(intent, 17);
                    }
                } else {
                    showGuideOrFinish();
                }
            }

            @Override
            public void onError(int code, String msg) {
                showGuideOrFinish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the gift page's request code, so the guide gets its chance once that page closes.
        if (requestCode == 17) {
            //显示引导页，如果还没有打开过的话
            showGuideOrFinish();
        }
    }

    /**
     * Launches the guide if it is ready and has not been shown. Otherwise it marks the guide
     * ready, so showUserGuide can launch it once its list is built.
     */
    private void showGuideOrFinish() {
        runOnUiThread(new Task() {
            @Override
            public void execute() {
                if (!guideShown && guideList != null && guideList.size() > 0) {
                    guideShown = true;
                    InUserGuideActivity.startGuide(InHomeActivity.this, guideList);
                    return;
                }
                guideReady = true;
            }
        });
    }

    /**
     * Builds one SignItem per configured step from its amount, then sets the progress from the
     * promo value. The strip becomes clickable only here, and an error keeps it hidden.
     */
    private void showSignIn() {
        if (signInfo == null) return;
        new PromoRequest(signInfo.getDetail().getActivityId()).request(new PromoRequest.Callback() {
            @Override
            public void onError(int code, String msg) {
                signView.setVisibility(View.GONE);
                signText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(ResultData data) {
                ArrayList<SignItem> list = new ArrayList<>();
                for (ConfigData.SignStep item : signInfo.getDetail().getSignConfig().getSteps()) {
                    list.add(new SignItem(1001, item.getAmount()));
                }
                signView.setSignProgress(data.getValue());
                signView.setTitleTips(signText);
                signView.setStepNum(list);
                signView.setVisibility(View.VISIBLE);
                signText.setVisibility(View.VISIBLE);
                signView.setClickListener(InHomeActivity.this);
            }
        });

    }


    /**
     * The broadcast always triggers refreshData. The box refreshes too only when extras carry
     * key_interact_load_data equal to 1; Bundle.getInt returns 0 for a missing key, so such a
     * broadcast skips the box.
     */
    private void initActionReceiver() {
        if (actionReceiver == null) {
            actionReceiver = new ActionReceiver("action_interact_load_data");
            actionReceiver.register(new ActionReceiver.Callback() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    refreshData();
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        if (bundle.getInt("key_interact_load_data") != 1) {
                            return;
                        }
                        refreshBox();
                    }
                }
            });
        }
    }

    /**
     * Created on the first refreshBox and reused, so its activity id is the one openBoxInfo held
     * at that moment.
     */
    private PromoRequest boxPromo;

    /**
     * A click is possible only after refreshBox showed the box, which needs openBoxInfo, so the id
     * read here is present. The box stays unclickable until an error re-enables it or a success
     * reloads the box.
     */
    private void bindFloatBox() {
        floatBox = (BoxFloatView) findViewById(R.id.box);
        floatBox.setVisibility(View.GONE);
        floatBox.setOnClickListener(new BoxFloatView.ClickListener() {
            @Override
            public void onClick() {
                EventTracker.trackEvent(2, 1009);
                floatBox.setBoxClickable(false);
                new OpenBoxRequest(openBoxInfo.getDetail().getActivityId(), String.valueOf(22))
                        .request(new OpenBoxRequest.Callback() {
                            @Override
                            public void onError(int code, String msg) {
                                showToast(getResources().getString(R.string.interact_sdk_server_error));
                                floatBox.setBoxClickable(true);
                            }

                            @Override
                            public void onSuccess(CoinResult result) {
                                Intent intent = new Intent(InHomeActivity.this, BigBoxDialogActivity.class);
                                intent.putExtra("coins", result.getCoins());
                                intent.putExtra("tips", 2);
                                startActivity(intent);
                                refreshBox();
                                refreshData();
                            }
                        });
            }
        });
    }


    /**
     * Does nothing until the open-box config has arrived. The box is hidden first and re-shown
     * with the promo value only if the promo request succeeds; an error keeps it hidden.
     */
    public void refreshBox() {
        if (openBoxInfo == null) return;
        floatBox.hide();
        if (boxPromo == null) {
            boxPromo = new PromoRequest(openBoxInfo.getDetail().getActivityId());
        }
        boxPromo.request(new PromoRequest.Callback() {
            @Override
            public void onError(int code, String msg) {
                floatBox.post(new Runnable() {
                    @Override
                    public void run() {
                        floatBox.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onSuccess(final ResultData data) {
                ThreadUtil.runInBackground(new Task() {
                    @Override
                    public void execute() {
                        floatBox.show(data.getValue());
                    }
                });
            }
        });
    }



}
