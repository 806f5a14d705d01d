/*
 * Runs the home tab. onViewCreated sets how banner items are drawn and what a tap does, then adds
 * the SourceHallFragment child once. It then creates a HomeLoader with this fragment as its
 * listener and requests the banner. onResume requests the home summary each time the tab comes
 * back. HomeLoader answers through onBannerLoaded and onHomeLoaded, which fill the banner and the
 * unread badge. onResume uses the loader, which exists because onViewCreated always runs before
 * the first onResume.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.bingoogolapple.bgabanner.BGABanner;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.BannerBean;
import com.example.tianheng.tianheng.model.HomeBean;
import com.example.tianheng.tianheng.shenxing.home.BannerAddressActivity;
import com.example.tianheng.tianheng.shenxing.home.MessageActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.HomeLoader;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.HomePresenter;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The home tab: the banner, the unread message count and the driver hall (SourceHallFragment).
 */
public class HomeFragment extends BaseFragment<Object> implements HomePresenter.HomeListener {
    @BindView(R.id.banner)
    BGABanner banner;
    @BindView(R.id.tv_unread)
    TextView tvUnread;
    private HomeLoader loader;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        banner.setAdapter(new BGABanner.Adapter<SimpleDraweeView, BannerBean.DataBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, SimpleDraweeView itemView, BannerBean.DataBean model, int position) {
                // Each banner item is a SimpleDraweeView. The model's image path goes through
                // StringUtil.getImageUrl before the view loads it.
                itemView.setImageURI(StringUtil.getImageUrl(model.getImageUrl()));
            }
        });
        banner.setDelegate(new BGABanner.Delegate<SimpleDraweeView, BannerBean.DataBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, SimpleDraweeView itemView, BannerBean.DataBean model, int position) {
                // An item with an empty link does nothing when tapped. Only linked items open
                // BannerAddressActivity, with the item's title and link.
                if (!StringUtil.isEmpty(model.getLinkUrl())) {
                    BannerAddressActivity.start(getBaseActivity(), model.getTitle(), model.getLinkUrl());
                }
            }
        });
        // When state is restored, the child fragment manager already holds the restored fragment
        // in homeContainer. Adding again would stack a second SourceHallFragment on top of it.
        if (getChildFragmentManager().findFragmentById(R.id.homeContainer) == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", 0);
            SourceHallFragment sourceHallFragment = new SourceHallFragment();
            sourceHallFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(R.id.homeContainer, sourceHallFragment).commit();
        }
        loader = new HomeLoader(this);
        loader.loadBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The city falls back to an empty string when none is stored. The badge is requested again
        // on every resume, for example after returning from MessageActivity.
        loader.loadHome(PrefsUtil.getString(getBaseActivity(), "city", ""), PrefsUtil.getString(getBaseActivity(), "phone"));
    }

    @Override
    public void onHomeLoaded(HomeBean homeBean) {
        // Only a reply with code 200 and data touches the badge; any other reply leaves it as it
        // was. The tvUnread check covers a reply that arrives while the view is not bound.
        if (homeBean != null && homeBean.getCode() == 200 && homeBean.getData() != null && tvUnread != null) {
            int unread = homeBean.getData().getUnreadCount();
            tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Worked values: 0 hides the badge, 42 shows "42", and 150 shows "99+". The text is
            // set even when the badge is hidden.
            tvUnread.setText(unread > 99 ? "99+" : unread + "");
        }
    }

    @Override
    public void onBannerLoaded(BannerBean bannerBean) {
        if (bannerBean != null && bannerBean.getCode() == 200 && bannerBean.getData() != null && banner != null) {
            // Replaces all banner items with the returned list, each item inflated from
            // item_banner.
            banner.setData(R.layout.item_banner, bannerBean.getData(), null);
        }
    }

    @OnClick(R.id.messageLinear)
    public void onViewClicked() {
        MessageActivity.start(getBaseActivity(), null);
    }
}
