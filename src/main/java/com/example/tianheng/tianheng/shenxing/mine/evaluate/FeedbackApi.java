/*
 * Collects and sends a user feedback report and builds the image-picking part of its screen.
 * uploadFeedbackImages uploads the chosen files first, joins the returned URIs with commas and
 * only then calls addFeedBack, which posts the type, text, contact and that joined string; both
 * network results and failures go to the one listener. renderImages rebuilds a LinearLayout of
 * local thumbnails plus an add tile, and showFeedbackTypeDialog offers a fixed set of labels; both
 * report the user's choices back through the same listener rather than returning values.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.IconPathBean;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.callback.FeedbackCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;
import com.example.tianheng.tianheng.view.ListSelectionDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rajesh.zlbum.ui.AlbumActivity;

import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackApi {
    /**
     * Rebuilt on each successful upload, since the first URI overwrites whatever it held; it only
     * carries the joined string from the upload reply into the addFeedBack call.
     */
    private String imageUris;// 多张图片,用','隔开
    private FeedbackCallbacks.FeedbackListener listener;
    public FeedbackApi(FeedbackCallbacks.FeedbackListener listener) {
        this.listener = listener;
    }
    /**
     * The three text fields are captured by the callback and wait there until the upload replies;
     * addFeedBack can also be called directly when the photo string is already joined.
     */
    public void uploadFeedbackImages(String feedBackType, String feedBackInfo, String contactWay, List<File> files) {
        HttpManager.uploadFiles(api.IP_ADDRESS + api.function.AD_PIC, files, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e " + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.info("result " + result);
                IconPathBean msg = JsonUtil.fromJson(result, IconPathBean.class);
                // An absent or empty URI list ends here: no feedback is posted and the listener
                // gets no call at all.
                if (msg.getUris() != null && msg.getUris().size() > 0) {
                    for (int i = 0; i < msg.getUris().size(); i++) {
                        // Joins in reply order, e.g. [a, b, c] gives a, then a,b, then a,b,c, with
                        // no trailing comma.
                        if (i == 0) {
                            imageUris = msg.getUris().get(i);
                        } else {
                            imageUris = imageUris + "," + msg.getUris().get(i);
                        }
                    }

                    addFeedBack(feedBackType,feedBackInfo,contactWay, imageUris);
                }
            }
        });
    }

    public void addFeedBack(String feedBackType,String feedBackInfo, String contactWay, String feedBackPhotos) {
        Map<String, String> params = RequestParams.getInstance().publishTopicParams(feedBackType,feedBackInfo,contactWay,feedBackPhotos);
        // Unlike the file upload and the other requests in this package, this one is sent with
        // postJson.
        HttpManager.postJson(api.IP_ADDRESS + "/feedback/addFeedBack", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                ReleaseBean msg = JsonUtil.fromJson(result, ReleaseBean.class);
                listener.onFeedbackSubmitted(msg);
            }
        });
    }

    /**
     * Passes the same arguments straight to renderImages, so both entry points draw the same
     * strip.
     */
    public void showImages(Context context,List<String> imagePaths,LinearLayout imagesContainer){
        renderImages(context, imagePaths, imagesContainer);
    }

    public void renderImages(final Context context, List<String> imagePaths,LinearLayout imagesContainer) {
        // Cleared first so each call redraws the whole strip, and calling it again with an updated
        // list never duplicates tiles.
        imagesContainer.removeAllViews();
        // A null list and an empty one both leave only the add tile.
        if (null == imagePaths || imagePaths.size() == 0) {
            showAddButton(context, imagesContainer);
            return;
        }
        // One list shared by every tile's listener and filled completely before any click can
        // happen, so each click opens the viewer on all images, starting at that tile's index.
        final ArrayList<String> uris = new ArrayList<>();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        for (int i = 0; i < imagePaths.size(); i++) {
            View view = layoutInflater.inflate(R.layout.item_addimage, null);
            SimpleDraweeView image = view.findViewById(R.id.iv);
            // Each entry is a local file path, for the thumbnail and the viewer alike.
            image.setImageURI("file://" + imagePaths.get(i));
            uris.add("file://" + imagePaths.get(i));
            // Copied into a final local so each listener keeps its own index rather than the loop
            // counter.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AlbumActivity.class);
                    intent.putExtra("extra_image", uris);
                    intent.putExtra("extra_index", position);
                    context.startActivity(intent);
                }
            });
            imagesContainer.addView(view);
        }
        // The add tile appears only while fewer than four images are shown; with four or more the
        // strip holds thumbnails alone.
        if (imagePaths.size() < 4) {
            showAddButton(context, imagesContainer);
        }
    }

    /**
     * Uses the same item layout as a thumbnail but with a fixed drawable; its click only notifies
     * the listener, and picking images and redrawing happen outside this class.
     */
    public void showAddButton(Context context, LinearLayout imagesContainer) {
        View addImageView = LayoutInflater.from(context).inflate(R.layout.item_addimage, null);
        SimpleDraweeView addImage = addImageView.findViewById(R.id.iv);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddImageClicked();
            }
        });
        addImage.setActualImageResource(R.mipmap.add_image);
        imagesContainer.addView(addImageView);
    }

    public void showFeedbackTypeDialog(Context context) {
        final List<String> types = new ArrayList<>();
        types.add("产品BUG");
        types.add("产品服务");
        types.add("业务合作");
        types.add("投诉");
        types.add("其他");
        ListSelectionDialog dialog = new ListSelectionDialog(context);
        dialog.setCancle("请选择反馈问题原因");
        dialog.setList(types);
        dialog.setOnClikItem(new ListSelectionDialog.OnClikItem() {
            @Override
            public void onClickItem(int item) {
                // The dialog reports a position, mapped back through the same list it was given,
                // so the listener receives the label text, not the index.
                listener.onFeedbackTypeChosen(types.get(item));
            }
        });
        dialog.show();

    }
}
