/*
 * Shows a full-screen, swipeable guide of three images on first launch and then routes to login.
 * onCreate binds the views, builds the image list, attaches the banner adapter and page listener,
 * and then loads the data. The launch button appears only on the last page. Both the exit and the
 * launch button write the first_launch_key flag that LaunchActivity reads, so the guide is not
 * shown again.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.login.LoginActivity;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity
{
    @BindView(R.id.banner)
    BGABanner banner;
    @BindView(R.id.launch)
    TextView launch;
    private ToastHelper toastHelper;
    private List<Integer> guideImages;

    @Override
    protected void setupWindow()
    {
        // requestWindowFeature must run before setContentView or Android throws, hence the order
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_guide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Binding resolves banner and launch from the layout set in setupWindow, so it must run
        // before any of the methods below touch those fields.
        ButterKnife.bind(this);
        initImages();
        initBanner();
        startBanner();
    }

    private void initImages()
    {
        toastHelper = new ToastHelper(this);
        guideImages = new ArrayList<>();
        // Pages show in list order: index 0 is guide_three and index 2, the last, is guide_one.
        guideImages.add(R.mipmap.guide_three);
        guideImages.add(R.mipmap.guide_two);
        guideImages.add(R.mipmap.guide_one);
    }

    public void initBanner()
    {
        banner.setAdapter(new BGABanner.Adapter<ImageView, Integer>()
        {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, Integer model, int position)
            {
                // Skips filling pages once the activity is finishing, since the banner can still
                // request items then.
                if (!isFinishing())
                {
                    itemView.setImageResource(model);
                }
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // With three images the last index is 2, so only page 2 shows the launch button;
                // swiping back to 0 or 1 hides it again.
                if (position == guideImages.size() - 1)
                {
                    //最后了
                    launch.setVisibility(View.VISIBLE);
                }
                else
                {
                    launch.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    public static void start(Context context)
    {
        Intent starter = new Intent(context, GuideActivity.class);
        context.startActivity(starter);
    }

    private void startBanner()
    {
        // Auto-play is turned off before the data is set: turning it off afterwards shrinks the
        // pager's count and leaves it on the last page.
        banner.setAutoPlayAble(false);
        // The second list is empty, so the pages carry no tip text.
        banner.setData(guideImages, new ArrayList<String>());
        banner.setAllowUserScrollable(true);
    }

    @OnClick(
            {
                    // Both ids share one handler, so exit and launch behave identically.
                    R.id.exit, R.id.launch
            })
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.exit:
            case R.id.launch:
                toastHelper.startActivity(LoginActivity.class);
                // The file name and key must match those LaunchActivity reads. commit writes
                // synchronously, so the flag is stored before finish runs.
                SharedPreferences sharedPreferences = getSharedPreferences("first_launch", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("first_launch_key", false).commit();
                finish();
                break;
        }
    }
}
