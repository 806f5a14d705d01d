/*
 * Shows the tracking of one order on an AMap map and as a timeline list. onCreateView binds views
 * and starts the MapView, initData reads the order from the arguments and asks FollowTransLoader
 * for its track, and then the start and end markers are added from that order. The reply arrives
 * in onTransDataLoaded, which marks the last reported position, requests one or two truck routes
 * and fills the list; each route result arrives separately in onTruckRouteSearched and is drawn as
 * its own overlay. Resume, pause, save and destroy are forwarded to the MapView.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.TruckPath;
import com.amap.api.services.route.TruckRouteRestult;
import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.BaseListAdapter;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.FollowTransBean;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.shenxing.darts.TruckRouteOverlay;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.FollowTransLoader;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.FollowTransContract;
import com.example.tianheng.tianheng.util.DateUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单详情 -- 跟踪运单
 */

public class FollowTransOrderFragment extends BaseFragment<Object> implements
        RouteSearch.OnTruckRouteSearchListener, FollowTransContract.FollowTransListener {

    /********************* Map *************************/
    private MapView mapView = null;
    private AMap aMap;
    private RouteSearch routeSearch;
    /**
     * Holds the latest result that had at least one path; with two route requests it ends as
     * whichever answered last.
     */
    private TruckRouteRestult truckRouteResult;
    /**
     * Last reported position, set only when a reply carries one.
     */
    private double passLatitude;
    private double passLongitude;
    private String startAddress;
    private String endAddress;
    private String passAddress;
    /**
     * Order endpoints, set by addStartAndEndMarkers before any reply is handled; route requests
     * and overlays reuse them.
     */
    private double startLongitude;
    private double startLatitude;
    private double endLongitude;
    private double endLatitude;
    @BindView(R.id.listView)
    ListView listView;
    Unbinder unbinder;
    private ToastHelper toastUtil;
    private TransRoadAdapter transRoadAdapter;
    private FollowTransLoader followTransLoader;
    private ReleaseBean.DataBean orderBean;
    /**
     * Shown by the list; kept across view recreation.
     */
    private List<FollowTransBean.DataBean.HisBean> hisList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        mapView = view.findViewById(R.id.mMapView);
        aMap = mapView.getMap();
        mapView.onCreate(savedInstanceState);
        // mapView.onCreate must run before markers are added, and initData must run before
        // addStartAndEndMarkers because it sets orderBean.
        initData();
        addStartAndEndMarkers();
        return view;
    }

    private void initData() {
        toastUtil = new ToastHelper(getActivity());
        transRoadAdapter = new TransRoadAdapter(getBaseActivity());
        listView.setAdapter(transRoadAdapter);
        // Returning true consumes the click, so the map's default marker click handling does not
        // run.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
        // 设置路径规划对象
        routeSearch = new RouteSearch(getActivity());
        // Results of every planRoute call come back to onTruckRouteSearched.
        routeSearch.setOnTruckRouteSearchListener(this);

        // The loader reports back through this fragment's onTransDataLoaded.
        followTransLoader = new FollowTransLoader(this);

        // The arguments must carry the order under the key bean; the rest of the fragment reads
        // its ids and coordinates.
        orderBean = (ReleaseBean.DataBean) getArguments().getSerializable("bean");
        ReleaseBean.DataBean.DriverinfoBean driverinfoBean = orderBean.getDriverinfo();
        // The account from the nested driver info wins when that info exists, otherwise the mobile
        // stored on the order is sent.
        String mobile;
        if (driverinfoBean != null) {
            mobile = driverinfoBean.getUseraccount();
        } else {
            mobile = orderBean.getDriverMobile();
        }
        // 请求跟踪运单
        followTransLoader.loadFollowTrans(mobile, orderBean.getOrderId());
    }

    /**
     * Origin comes from getOLatitude, getOLongtitude and the loading address, destination from
     * gettLatitude, gettLongtitude and the unloading address; the values are kept in fields for
     * the later route requests.
     */
    private void addStartAndEndMarkers() {
        /************* 添加起始图标 **************/
        startLatitude = orderBean.getOLatitude();
        startLongitude = orderBean.getOLongtitude();
        startAddress = orderBean.getLoadingAddress();

        aMap.addMarker(new MarkerOptions().position(new LatLng(startLatitude, startLongitude))
                .title("出发地").snippet(startAddress).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start)));

        /************* 添加终点图标 **************/
        endLatitude = orderBean.gettLatitude();
        endLongitude = orderBean.gettLongtitude();
        endAddress = orderBean.getUnloadingAddress();
        aMap.addMarker(new MarkerOptions().position(new LatLng(endLatitude, endLongitude))
                .title("目的地").snippet(endAddress).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_end)));
    }

    @Override
    public void onTransDataLoaded(FollowTransBean followTransBean) {
        // The map is destroyed with the view, so a reply that comes after it draws nothing.
        if (getView() == null) {
            return;
        }
        if (followTransBean != null) {
            // The code is compared as text, so only a code whose text is exactly 200 counts; any
            // other shows the server message, or a generic one when that is empty.
            if (String.valueOf(followTransBean.getCode()).equals("200")) {
                /*** 判断是否有途经地 ***/
                if (followTransBean.getData().getLast() != null) {
                    passLatitude = Double.parseDouble(followTransBean.getData().getLast().getLatitude());
                    passLongitude = Double.parseDouble(followTransBean.getData().getLast().getLongitude());
                    passAddress = followTransBean.getData().getLast().getAddress();
                    aMap.addMarker(new MarkerOptions().position(new LatLng(passLatitude, passLongitude))
                            .title("途径地").snippet(passAddress).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_bus)));
                    planRoute(startLatitude, startLongitude, passLatitude, passLongitude);
                    planRoute(passLatitude, passLongitude, endLatitude, endLongitude);
                } else {
                    planRoute(startLatitude, startLongitude, endLatitude, endLongitude);
                }
                /*** 判断是否有运输路线 ***/
                if (followTransBean.getData().getHis() != null) {
                    // hisList outlives the view, so a recreated view's load replaces the history
                    // instead of appending it again; this is the only place the list is filled.
                    hisList.clear();
                    hisList.addAll(followTransBean.getData().getHis());
                    transRoadAdapter.setData(hisList);
                }
            } else {
                toastUtil.show(TextUtils.isEmpty(followTransBean.getMsg()) ? "请求失败" : followTransBean.getMsg());
            }
        } else {
            toastUtil.show("请求失败");
        }
    }

    /**
     * 开始搜索路径规划方案
     */
    public void planRoute(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        LatLonPoint startPoint = new LatLonPoint(fromLatitude, fromLongitude);
        LatLonPoint endPoint = new LatLonPoint(toLatitude, toLongitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);

        RouteSearch.TruckRouteQuery query = new RouteSearch.TruckRouteQuery(
                fromAndTo, 0, null, 2);
        routeSearch.calculateTruckRouteAsyn(query);// 异步货车路径规划
    }

    @Override
    public void onTruckRouteSearched(TruckRouteRestult result, int errorCode) {
        if (getView() == null) {
            return;
        }
        // 1000 is the AMap search success code; a failed search, a null result or a null path list
        // each show the same error toast.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                // An empty path list draws nothing and shows no toast.
                if (result.getPaths().size() > 0) {
                    truckRouteResult = result;
                    // Only the first path is drawn.
                    final TruckPath drivePath = truckRouteResult.getPaths()
                            .get(0);

                    TruckRouteOverlay drivingRouteOverlay = new TruckRouteOverlay(
                            getActivity(), aMap, drivePath,
                            truckRouteResult.getStartPos(),
                            truckRouteResult.getTargetPos());
                    drivingRouteOverlay.getLineColor();
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.drawRoute();
                    // The whole order's start and end are passed even when this result covers only
                    // one leg.
                    drivingRouteOverlay.setStartAndEndPoints(new LatLng(startLatitude, startLongitude)
                            , new LatLng(endLatitude, endLongitude));
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    // AMap gives distance in metres and duration in seconds; both are truncated to
                    // int.
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();

                    String des = formatDuration(dur) + "(" + formatDistance(dis) + ")";
                } else if (result != null && result.getPaths() == null) {
                    toastUtil.show("路线规划错误");
                }
            } else {
                toastUtil.show("路线规划错误");
            }
        } else {
            toastUtil.show("路线规划错误");
        }
    }

    /**
     * Formats seconds: above 3600 gives hours and remaining minutes, so 3725 gives 1 hour 2
     * minutes; from 60 to 3600 gives whole minutes, so exactly 3600 gives 60 minutes and 125 gives
     * 2; below 60, including zero and negatives, gives seconds. Leftover seconds are dropped.
     */
    public static String formatDuration(int duration) {
        String des;
        if (duration > 3600) {
            des = duration / 3600 + "小时" + (duration % 3600) / 60 + "分钟";
        } else {
            if (duration >= 60) {
                des = duration / 60 + "分钟";

            } else {
                des = duration + "秒";
            }
        }
        return des;
    }

    /**
     * Returns a bare number with no unit: above 10000 whole kilometres (12345 gives 12); above
     * 1000 kilometres with one decimal (2500 gives 2.5, exactly 10000 gives 10.0); above 100
     * metres rounded down to a multiple of 50 (345 gives 300, exactly 1000 gives 1000); otherwise
     * rounded down to a multiple of 10 with 0 raised to 10 (45 gives 40, 5 gives 10).
     */
    public String formatDistance(int distance) {
        String des;
        if (distance > 10000) {
            int kilometres = distance / 1000;
            des = "" + kilometres;
        } else {
            if (distance > 1000) {
                DecimalFormat decimalFormat = new DecimalFormat("##0.0");
                float kilometres = (float) distance / 1000;
                des = decimalFormat.format(kilometres);
            } else {
                if (distance > 100) {
                    des = "" + distance / 50 * 50;
                } else {
                    int ten = distance / 10 * 10;
                    if (ten == 0) {
                        ten = 10;
                    }
                    des = "" + ten;
                }
            }
        }
        return des;
    }

    /*******************************************************************************************************************/


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map keep its state across recreation; onCreateView passes the same bundle to
        // mapView.onCreate. Without a view the map is already destroyed and has nothing to keep.
        if (getView() != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_followtrans;
    }

    /*
     * 轨迹列表
     * */
    public class TransRoadAdapter extends BaseListAdapter<FollowTransBean.DataBean.HisBean> {

        public TransRoadAdapter(Context context) {
            super(context);
        }


        /**
         * Inflates a fresh row on every call and ignores convertView. Row 0 gets dark text and the
         * colored icon with no line above, the others gray text and the gray icon; the last row
         * has no line below, so a single row shows neither line.
         */
        @Override
        public View createItemView(final int position, View convertView, ViewGroup parent) {
            TransRoadViewHolder holder = new TransRoadViewHolder();
            View view = inflater.inflate(R.layout.adapter_transroad, null);
            holder.timeText = view.findViewById(R.id.time);
            holder.icon = view.findViewById(R.id.image);
            holder.grayIcon = view.findViewById(R.id.grayImage);
            holder.addressText = view.findViewById(R.id.address);
            holder.topLine = view.findViewById(R.id.topLine);
            holder.bottomLine = view.findViewById(R.id.bottomLine);
            view.setTag(holder);
            if (position == 0) {
                holder.topLine.setVisibility(View.INVISIBLE);
                holder.timeText.setTextColor(getResources().getColor(R.color.black_333333));
                holder.addressText.setTextColor(getResources().getColor(R.color.black_333333));
                holder.icon.setVisibility(View.VISIBLE);
                holder.grayIcon.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.timeText.setTextColor(getResources().getColor(R.color.font_color_999999_gray));
                holder.addressText.setTextColor(getResources().getColor(R.color.font_color_999999_gray));
                holder.icon.setVisibility(View.GONE);
                holder.grayIcon.setVisibility(View.VISIBLE);
            }

            // Time and address are set in the same try, so a time that fails to parse is logged
            // and leaves both texts as inflated.
            try {
                // Expects year-month-day hours:minutes:seconds text and shows only month, day,
                // hours and minutes.
                Date pointTime = DateUtil.parse(dataList.get(position).getPointTime(), "yyyy-MM-dd HH:mm:ss");
                String dateString = DateUtil.format(pointTime, "MM-dd HH:mm");
                holder.timeText.setText(dateString);
                String address = dataList.get(position).getAddress();
                holder.addressText.setText(address);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (position == dataList.size() - 1) {
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

    /**
     * Holds one row's views and is set as that row's tag.
     */
    public class TransRoadViewHolder {
        private ImageView icon, grayIcon;
        private TextView timeText, addressText;
        private View topLine, bottomLine;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView must receive every lifecycle call. It is destroyed with its view, since a
        // recreated view brings a new one.
        mapView.onDestroy();
        unbinder.unbind();
    }

}
