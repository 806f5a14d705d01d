/*
 * Collects feedback and submits it through FeedbackApi. FeedbackApi draws the picture row from
 * imagePaths into feedbackImages and reports back through FeedbackListener: a type chosen in its
 * dialog, a tap on the add button, and the submit result. Picked images are turned from content
 * URIs into file paths and kept in imagePaths. On submit, with no pictures the feedback is sent
 * directly with an empty image field; otherwise the files go to uploadFeedbackImages. The loading
 * indicator is hidden in onFeedbackSubmitted.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.callback.FeedbackCallbacks;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.FeedbackApi;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.example.tianheng.tianheng.util.UriPathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈: a reason, the text, a contact and up to four pictures.
 */
public class FeedbackActivity extends BaseActivity<Object> implements FeedbackCallbacks.FeedbackListener {
    /**
     * Request code that ties onActivityResult to the picker started in onAddImageClicked.
     */
    private static final int PICK_IMAGE = 101;

    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.feedback_type)
    TextView feedbackType;
    @BindView(R.id.feedback_content)
    EditText feedbackContent;
    @BindView(R.id.feedback_images)
    LinearLayout feedbackImages;
    @BindView(R.id.feedback_contact)
    EditText feedbackContact;

    private FeedbackApi feedbackApi;
    private ToastHelper toastHelper;
    /**
     * Null until the dialog reports a choice; submit is refused while it is empty.
     */
    private String type;
    /**
     * Paths in the order they were picked. The same list object is passed to showImages each time,
     * so the row is always drawn from this list.
     */
    private List<String> imagePaths = new ArrayList<>();

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("意见反馈");
        toastHelper = new ToastHelper(this);
        feedbackApi = new FeedbackApi(this);
        // Draws the picture row before any picture has been picked.
        feedbackApi.showImages(this, imagePaths, feedbackImages);
    }

    @OnClick({R.id.toolbar_left, R.id.feedback_type_linear, R.id.feedback_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.feedback_type_linear:
                feedbackApi.showFeedbackTypeDialog(this);
                break;
            case R.id.feedback_commit:
                String content = feedbackContent.getText().toString();
                // The type is checked before the content. The contact field is optional and is
                // sent as typed, even when empty.
                if (TextUtils.isEmpty(type)) {
                    toastHelper.show("请选择反馈问题原因");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    toastHelper.show("请输入反馈内容");
                    return;
                }
                showLoading();
                if (imagePaths.isEmpty()) {
                    feedbackApi.addFeedBack(type, content, feedbackContact.getText().toString(), "");
                } else {
                    List<File> files = new ArrayList<>();
                    // Files are built from the stored paths as they are, with no check that they
                    // still exist.
                    for (String path : imagePaths) {
                        files.add(new File(path));
                    }
                    feedbackApi.uploadFeedbackImages(type, content, feedbackContact.getText().toString(), files);
                }
                break;
        }
    }

    @Override
    public void onFeedbackTypeChosen(String chosenType) {
        type = chosenType;
        feedbackType.setText(chosenType);
    }

    /**
     * The add button of the picture row.
     */
    @Override
    public void onAddImageClicked() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, is ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = UriPathUtils.getPath(data.getData(), this);
            // A URI that UriPathUtils cannot turn into a path is dropped without a message.
            if (!TextUtils.isEmpty(path)) {
                imagePaths.add(path);
                feedbackApi.showImages(this, imagePaths, feedbackImages);
            }
        }
    }

    @Override
    public void onFeedbackSubmitted(ReleaseBean releaseBean) {
        hideLoading();
        if (releaseBean != null) {
            // Only code 200 closes the screen. Other codes show the server's message and keep the
            // entered data for another try.
            if (releaseBean.getCode() == 200) {
                toastHelper.show("提交成功");
                finish();
            } else {
                toastHelper.show(releaseBean.getMsg());
            }
        }
    }
}
