/*
 * Collects company details and two document photos for authentication, then submits them with ID
 * card data that arrives by event. A click on either image leads to the card camera; the photo
 * comes back as event 1131 and is rotated, cropped, compressed and handed to AuthPresenter, whose
 * callbacks fill the form and set the upload flags. Other events deliver an existing company
 * record, the recognized ID card fields and two URI lists, all held in fields until the commit
 * click validates the form and sends everything in one submitAuthentication call. The host must be
 * a MineAuthActivity, which shows and hides the loading indicator.
 */
package com.example.tianheng.tianheng.shenxing.mine.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.IdCardBean;
import com.example.tianheng.tianheng.model.PersonBean;
import com.example.tianheng.tianheng.shenxing.mine.IDCardTakeActivity;
import com.example.tianheng.tianheng.shenxing.mine.MineAuthActivity;
import com.example.tianheng.tianheng.shenxing.mine.WriteMessageActivity;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.AuthPresenter;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract.BusinessLicenseContract;
import com.example.tianheng.tianheng.shenxing.register.CompleteActivity;
import com.example.tianheng.tianheng.util.BitmapUtils;
import com.example.tianheng.tianheng.util.CompressCallback;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.DialogUtil;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.ImageCompressor;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.io.File;
import java.util.List;

public class CompanyInfoFragment extends BaseFragment<Object> implements BusinessLicenseContract.BusinessLicenseView {

    /**
     * Both flags gate the commit click; each is set by a successful upload callback or by a record
     * arriving in event 1113, and nothing clears them.
     */
    private boolean licenseUploaded=false;
    private boolean  roadUploaded=false;
    private ToastHelper toast;
    private AuthPresenter presenter;
    Unbinder unbinder;
    @BindView(R.id.image_license)
    SimpleDraweeView imageLicense;
    @BindView(R.id.image_road)
    SimpleDraweeView imageRoad;
    /**
     * Which picture the next camera photo is for: 1 for the license, 2 for the road image. It is
     * set on click but read only after the photo has come back and been compressed, so a later
     * click on the other image redirects the pending photo; 0 dispatches nothing.
     */
    private int imageTarget;
    /**
     * These four are looked up by hand in onCreateView rather than bound, and collectInput reads
     * them at commit time.
     */
    TextView companyNameView;
    TextView companyAddressView;
    TextView detailAddressView;
    EditText mobileView;
    /**
     * Read from preferences in initData and sent as the first argument of the authentication
     * request.
     */
    private String phone;
    @BindView(R.id.rel_address_detail)
    RelativeLayout relAddressDetail;
    @BindView(R.id.tv_company_info_commit)
    TextView tvCompanyInfoCommit;
    @BindView(R.id.rel_company_address)
    RelativeLayout relCompanyAddress;
    @BindView(R.id.ll_content)
    LinearLayout linear;

    /**
     * licensePath comes from the license recognition reply and idCardPath from event 1138; both
     * are sent unchanged on commit.
     */
    private String licensePath;
    private String idCardPath;

    private String companyName;
    private String companyAddress;
    private String detailAddress;
    private String companyTel;

    /**
     * Filled only by event 1138; any that are still null at commit time are submitted as null.
     */
    private String sex;
    private String nation;
    private String address;
    private String name;
    private String birthday;
    private String idNumber;

    /**
     * Only the first element of each list is submitted, and commit stops while any of the three is
     * null.
     */
    private List<String> roadUris;
    private List<String> idCardBackUris;
    private List<String> portraitUris;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The unbinder is kept so onDestroyView can release these bindings.
        unbinder=ButterKnife.bind(this,view);
        companyNameView=view.findViewById(R.id.et_car_code);
        companyAddressView=view.findViewById(R.id.tv_company_address);
        detailAddressView=view.findViewById(R.id.tv_Engine_code);
        mobileView=view.findViewById(R.id.et_company_mobile);
        initData();
        return view;
    }

    private void initData() {
        phone= PrefsUtil.getString(getBaseActivity(),"phone");
        toast=new ToastHelper(getBaseActivity());
        // The presenter reports back to this fragment through the BusinessLicenseView callbacks
        // below.
        presenter=new AuthPresenter(this);
    }

    @Override
    public void onEventReceived(EventMessage event) {
        super.onEventReceived(event);
        int messageType=event.getCode();

        // photo taken by the card camera, for this page only while it is the one shown
        if (messageType==1131&&getUserVisibleHint()){
            byte[] bytes=(byte[])event.getFirst();
            cropAndUploadPhoto(bytes);
        }

        // company information already on record
        if (messageType==1113){
            // The record fills the four text fields directly. A non-empty license URL is taken as
            // an authentication already on record: every child of the content layout is disabled
            // and the commit button hidden, so the form becomes read-only.
            PersonBean.DataBean.CompanyInformationBean companyInfor= (PersonBean.DataBean.CompanyInformationBean) event.getFirst();
            String businesslicenseurl=companyInfor.getBusinesslicenseurl();
            String roadpermiturl=companyInfor.getRoadpermiturl();
            String companyname=companyInfor.getCompanyname();
            String comanyaadress=companyInfor.getComanyaadress();
            String detailedaddress=companyInfor.getDetailedaddress();
            String companytel=companyInfor.getCompanytel();
            companyNameView.setText(companyname);
            companyAddressView.setText(comanyaadress);
            detailAddressView.setText(detailedaddress);
            mobileView.setText(companytel);
            if (businesslicenseurl!=null&&!TextUtils.isEmpty(businesslicenseurl)){
                DialogUtil.setChildrenEnabled(linear,false);
                tvCompanyInfoCommit.setVisibility(View.GONE);
                licenseUploaded=true;
                imageLicense.setImageURI(StringUtil.getImageUrl(businesslicenseurl));
            }else {
                tvCompanyInfoCommit.setVisibility(View.VISIBLE);
            }
            // The road image and its flag are handled on their own, so a record with only this URL
            // still leaves the form editable.
            if (roadpermiturl!=null&&!TextUtils.isEmpty(roadpermiturl)){
                roadUploaded=true;
                imageRoad.setImageURI(StringUtil.getImageUrl(roadpermiturl));
            }
        }


        // recognized ID card data
        if (messageType==1138){
            // These values are only stored; nothing is displayed, and they wait for the commit
            // click.
            IdCardBean.DataBean dataBean= (IdCardBean.DataBean) event.getFirst();
            idCardPath=dataBean.getPath();
            sex=dataBean.getSex();
            address=dataBean.getAddress();
            birthday=dataBean.getBirthday();
            idNumber=dataBean.getId();
            name=dataBean.getName();
            nation=dataBean.getNation();
        }

        if (messageType==1139){
            // The cast is checked only against List; the String element type is trusted until an
            // element is used at commit.
            idCardBackUris= (List<String>) event.getFirst();
        }

        if (messageType==1136){
            portraitUris= (List<String>) event.getFirst();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onLicenseRecognized(IdCardBean bean, Bitmap bitmap) {
        ((MineAuthActivity)getActivity()).hideLoading();
        // A null bean only hides the loading indicator; a code other than 200 shows the server
        // message.
        if (bean!=null){
            String code=bean.getCode();
            String msg=bean.getMsg();
            // On code 200 the recognized name and address prefill the form; the address goes into
            // the detail address field, leaving the picker-driven company address for the user.
            // The local cropped bitmap becomes the preview.
            if (code.equals("200")){
                IdCardBean.DataBean dataBean=bean.getData();
                licensePath=dataBean.getPath();
                String companyname=dataBean.getCompanyname();
                String comanyaadress=dataBean.getComanyaadress();

                companyNameView.setText(companyname);
                detailAddressView.setText(comanyaadress);

                licenseUploaded=true;
                imageLicense.setImageBitmap(bitmap);
            }else {
                toast.show(msg);
            }
        }
    }

    @Override
    public void onAdPicUploaded(IdCardBean bean,Bitmap bitmap) {
        ((MineAuthActivity)getActivity()).hideLoading();
        if (bean!=null){
            String code=bean.getCode();
            String msg=bean.getMsg();
            if (code.equals("200")){
                // The returned URI list is kept for submission, where its first element is sent as
                // the road document.
                roadUris=bean.getUris();
                roadUploaded=true;
                imageRoad.setImageBitmap(bitmap);
            }else {
                toast.show(msg);
            }
        }
    }

    @Override
    public void onAuthSuccess(IdCardBean bean) {
        ((MineAuthActivity)getActivity()).hideLoading();
        // Only code 200 counts as success: it opens CompleteActivity tagged with this fragment's
        // name and closes the host. A null bean and any other code show the same failure toast.
        if (bean!=null&&bean.getCode().equals("200")){
            CompleteActivity.start(getBaseActivity(),"CompanyInfoFragment");
            getBaseActivity().finish();
        }else {
            toast.show("审核信息提交失败");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_info;
    }


    @OnClick({R.id.image_license, R.id.image_road,R.id.rel_company_address, R.id.rel_address_detail,R.id.tv_company_info_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_license:
                // The target is recorded before the dialog opens so the photo that comes back
                // through event 1131 is routed to the right upload.
                imageTarget=1;
                showImageSourceDialog();
                break;
            case R.id.image_road:
                imageTarget=2;
                showImageSourceDialog();
                break;
            case R.id.rel_company_address:
                pickCompanyAddress();
                break;
            case R.id.rel_address_detail:
                // The current detail text is passed in so the editor opens prefilled; the edited
                // value returns under the same extra key with request code 2104.
                Intent intent=new Intent(getBaseActivity(),WriteMessageActivity.class);
                intent.putExtra("index",1);
                intent.putExtra("detailAddress",detailAddressView.getText().toString());
                startActivityForResult(intent,2104);
                break;
            case R.id.tv_company_info_commit:
                // Text is read first so the checks below see what is on screen now. The checks run
                // in a fixed order and stop at the first failure with one toast: license, road
                // document, company name, company address, detail address, phone.
                collectInput();
                if (!licenseUploaded){
                    toast.show("营业执照未上传");
                    return;
                }
                if (!roadUploaded){
                    toast.show("道路运输许可证未上传");
                    return;
                }

                if (TextUtils.isEmpty(companyName)){
                    toast.show("公司名称不能为空");
                    return;
                }

                if (TextUtils.isEmpty(companyAddress)){
                    toast.show("公司地址不能为空");
                    return;
                }

                if (TextUtils.isEmpty(detailAddress)){
                    toast.show("详细地址不能为空");
                    return;
                }

                if (TextUtils.isEmpty(companyTel)){
                    toast.show("公司电话不能为空");
                    return;
                }

                // Missing upload lists end the click with no toast and no loading indicator.
                if (idCardBackUris==null||portraitUris==null||roadUris==null){
                    return;
                }

                ((MineAuthActivity)getActivity()).showLoading();

                // Loading is shown just before this call and hidden in onAuthSuccess. Two empty
                // strings fill fixed argument slots, and each list contributes its first element.
                presenter.submitAuthentication(phone,idCardPath,
                        idCardBackUris.get(0),name,idNumber,sex,nation,birthday,address,
                        "","",portraitUris.get(0),licensePath,roadUris.get(0),companyName,
                        companyAddress,detailAddress,companyTel);
                break;
        }
    }

    private void collectInput() {
        companyName=companyNameView.getText().toString();
        companyAddress=companyAddressView.getText().toString();
        detailAddress=detailAddressView.getText().toString();
        companyTel=mobileView.getText().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the editor closes without a result, and the field then keeps its text;
        // resultCode is not checked.
        if (requestCode==2104&&data!=null){
            detailAddressView.setText(data.getStringExtra("detailAddress"));
        }
    }

    /**
     * 选择地址弹框
     */
    private void pickCompanyAddress() {
        // The wheels start at a preset province, city and district, and only the province wheel
        // wraps around.
        CityPicker pickerView = new CityPicker.Builder(getBaseActivity())
                .textSize(14)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province("江苏省")
                .city("南京市")
                .district("建邺区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        pickerView.show();

        pickerView.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // The first three entries are trimmed and joined with dashes, so a selection of
                // 江苏省, 南京市, 建邺区 becomes 江苏省-南京市-建邺区.
                String province = citySelected[0];
                String city = citySelected[1];
                String district = citySelected[2];
                String areaCode = citySelected[3];

                String address=province.trim() +"-"
                        + city.trim() +"-" + district.trim();
                companyAddressView.setText(address);
            }
        });
    }


    // rotate the photo upright, then keep the centred card-shaped region
    private void cropAndUploadPhoto(byte[] bytes) {
        // Worked example for a 1280 by 720 photo: the 90-degree rotation gives 720 by 1280;
        // newWidth is 540 and newHeight is (int)(540/1.58) = 341; the crop runs from (90, 469) to
        // (630, 810), a 540 by 341 region centred in the frame.
        Bitmap bitmap= BitmapUtils.toBitmap(bytes);
        Matrix matrix=new Matrix();
        int w=bitmap.getWidth();
        int h=bitmap.getHeight();
        matrix.setRotate(90);
        Bitmap orienBitmap=Bitmap.createBitmap(bitmap,0,0,w,h,matrix,true);
        // Width and height are read again after rotation because a 90-degree turn swaps them.
        int width=orienBitmap.getWidth();
        int height=orienBitmap.getHeight();
        int newWidth=width*3/4;
        int newHeight=(int) ((newWidth)/1.58);
        int startX=(width-newWidth)/2;
        int startY=(height-newHeight)/2;
        int endX=(width+newWidth)/2;
        int endY=(height+newHeight)/2;
        Bitmap newBitmap= Bitmap.createBitmap(orienBitmap,startX,startY,endX-startX,endY-startY);
        // The cropped bitmap is written to a file for upload and also passed along, to be shown
        // once the upload succeeds.
        File imgFile = BitmapUtils.toFile(newBitmap);
        uploadImage(imgFile,newBitmap);

    }

    private void uploadImage(File imgFile,final Bitmap bitmap) {
        // The compressed file is what gets dispatched; the bitmap passed with it is the
        // uncompressed crop, used only as the on-screen preview.
        ImageCompressor.compress(getBaseActivity(), imgFile, new CompressCallback() {
            @Override
            public void onCompressStart() {

            }

            @Override
            public File onCompressed(File compressFile) {
                dispatchImageUpload(compressFile,bitmap);
                return compressFile;
            }
        });
    }

    private void dispatchImageUpload(File imgFile, Bitmap bitmap) {
        ((MineAuthActivity)getActivity()).showLoading();
        // imageTarget is read now, after the camera and compression have finished, not at the
        // moment the photo was taken.
        switch (imageTarget){
            case 1:
                presenter.recognizeBusinessLicense(imgFile,bitmap);
                break;
            case 2:
                presenter.uploadAdPic(imgFile,bitmap);
                break;
        }
    }

    private void showImageSourceDialog() {
        // Only the camera choice acts: it closes the dialog and then opens the card camera.
        DialogHelper.CameraDialog dialog=new DialogHelper.CameraDialog(getBaseActivity());
        dialog.setOnDialogClickListener(new DialogHelper.CameraDialog.CameraListener() {
            @Override
            public void onCameraClick() {
                dialog.dismiss();
                openIdCardCamera();
            }

            @Override
            public void onAlbumClick() {

            }
        });
        dialog.show();

    }

    private void openIdCardCamera() {
        // The photo comes back not as an activity result but as event 1131, handled in
        // onEventReceived.
        startActivity(new Intent(getBaseActivity(), IDCardTakeActivity.class));
    }


    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
}
