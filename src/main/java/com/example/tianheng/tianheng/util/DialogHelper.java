/*
 * Builds the app's pop-up dialogs and an input filter for numeric range fields. addDecimalLimit
 * attaches a watcher that trims each edit of an EditText back to a number of at most 1000, or at
 * most 999.9 with its one allowed decimal place, and WeightVolumeDialog applies it to both of its
 * fields. Each dialog inflates its layout in its constructor, wires its views, and reports the
 * user's choice through its own listener interface set with setOnDialogClickListener. No confirm
 * or selection click dismisses a dialog, which is left to the caller, while any cancel view
 * dismisses it. The list dialogs hand bean rows to a BaseItemAdapter whose holder tracks the
 * selected row, and PayWayDialog and CancelReasonDialog keep their rows in static lists that each
 * construction clears and refills.
 */
package com.example.tianheng.tianheng.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.DateBean;
import com.example.tianheng.tianheng.model.DialogBean;
import com.example.tianheng.tianheng.model.PickerBean;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.view.PickerScrollView;
import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出框帮助类
 */

public class DialogHelper {

    //输入框小数位长度及最大值限制
    public static void addDecimalLimit(final EditText editText) {
        // Each change the watcher makes to the Editable runs afterTextChanged again, so every
        // check below is repeated on the shortened text until one pass returns without editing.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //筛掉以0开头的数
                if(s.toString().trim().startsWith("0")){
                    // Clearing also runs the watcher again, on empty text, which passes the no-dot
                    // branch untouched. Any text starting with 0, including 0.5, is cleared whole
                    // rather than trimmed.
                    editText.setText("");
                    return;
                }

                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // Each later cut removes the character just before the caret, which is normally
                // the one just typed. Text set whole, as setRange does, leaves the caret at 0, so
                // the cut then takes its last character.
                int position = editText.getSelectionStart();
                // A caret of 0 would make the cut below delete at index -1, so the end of the text
                // is used instead.
                if (position <= 0) {
                    position = temp.length();
                }

                //筛掉以点号开头的数
                if (posDot == 0) {
                    // A leading dot, as in ".5", clears the whole field.
                    s.delete(0, temp.length());
                    return;
                }
                //无小数处理
                else if (posDot < 0){
                    // With no dot, up to four digits are kept while their value stays at or under
                    // 1000. For example "1000" stays, while "1001" loses the character before the
                    // caret.
                    if (temp.length() <= 4){
                        try {
                            // An empty field is skipped so parseInt never sees "". Any other parse
                            // failure is printed and the text is kept.
                            if (!TextUtils.isEmpty(temp) && Integer.parseInt(temp) > 1000) {
                                s.delete(position - 1, position);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return;
                    }
                    else {
                        // A fifth digit is always cut, so whole numbers never exceed four digits.
                        s.delete(position - 1, position);
                        return;
                    }
                }
                //有小数处理
                else {
                    // posDot is the number of digits before the dot, so 4 or more means the whole
                    // part is too long once a dot is present. For example "1000.5" has posDot 4
                    // and is cut, while "999.5" passes.
                    if (posDot >= 4){
                        s.delete(position - 1, position);
                        return;
                    }
                    else if (temp.length() - posDot - 1 > 1){
                        s.delete(position - 1, position);
                        return;
                    }
                    else {
                        //出现多个小数点时去掉最后输入的字符
                        int dots = countOccurrences(s.toString().trim(), ".");
                        // Reached only when a second dot directly follows the first, as in "1..";
                        // the checks above have already cut every other extra dot. The trimmed
                        // text loses its last character, giving "1.".
                        if (dots > 1) {
                            // setText runs the watcher again on the shorter text. The caret is
                            // then set to the old trimmed length minus one, which is the end of
                            // the shortened text.
                            editText.setText(s.toString().trim().substring(0, s.toString().trim().length() - 1));
                            editText.setSelection(s.toString().trim().length() - 1);
                            return;
                        }
                        else {
                            return;
                        }
                    }
                }
            }
        });

    }

    /**
     * Counts non-overlapping matches by resuming each search just past the previous hit. For
     * example "1..2" with "." gives 2. The callers in this document pass only ".".
     */
    public static int countOccurrences(String src, String find) {
        int count = 0;
        int i = 0;
        while (i < src.length()) {
            i = src.indexOf(find, i);
            if (i == -1) {
                break;
            }
            // Skipping the full match length keeps matches from overlapping, so "aaa" holds one
            // "aa", not two.
            i += find.length();
            count++;
        }
        return count;
    }


    /**
     * 选择拍照或相册弹出框
     */
    public static class CameraDialog extends Dialog{
        /**
         * Kept as a field so showAlbumOption can change its visibility after construction.
         */
        private final LinearLayout linAlbum;
        private CameraListener dialogClickListener;

        /**
         * Sets up a photo-source sheet docked at the bottom of the screen, full width and as tall
         * as its content. The camera and album clicks only notify the listener and do nothing when
         * none is set, so the caller decides when to dismiss. Cancel dismisses directly.
         */
        public CameraDialog(Context context) {
            super(context,R.style.Dialog_Camera);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_camera);
            TextView tv_Camera=findViewById(R.id.tv_Camera_dialog);
            TextView tv_cancel=findViewById(R.id.tv_cancel_dialog);
            linAlbum = findViewById(R.id.lin_album_dialog);

            Window mWindow =getWindow();
            // This window setup repeats in every bottom dialog here and must follow setContentView
            // so the window already holds the inflated layout.
            mWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);

            tv_Camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogClickListener != null){
                        dialogClickListener.onCameraClick();
                    }
                }
            });

            linAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogClickListener != null){
                        dialogClickListener.onAlbumClick();
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CameraDialog.this.dismiss();
                }
            });
        }

        /**
         * Only ever makes the album row visible. Nothing in this class hides it again.
         */
        public void showAlbumOption() {
            linAlbum.setVisibility(View.VISIBLE);
        }

        public interface CameraListener{
            void onCameraClick();

            void onAlbumClick();
        }

        public void setOnDialogClickListener(CameraListener listener){
            dialogClickListener = listener;
        }
    }

    /**
     * 编辑重量方量类型弹出框
     */
    public static class WeightVolumeDialog extends Dialog{
        private WeightListener dialogListener;
        private  EditText etStartWeight;
        private  EditText etEndWeight;
        private TextView tvTitleWeight;
        private TextView tvUnitWeight;

        /**
         * Edits a numeric min/max pair, each field limited by addDecimalLimit.
         */
        public WeightVolumeDialog(Context context) {
            super(context,R.style.Dialog_Camera);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_weight_volume);
            tvTitleWeight = findViewById(R.id.tv_title_weight);
            TextView tvConfirmDialog = findViewById(R.id.tv_confirm_dialog);
            tvUnitWeight = findViewById(R.id.tv_until_dialog);

            etStartWeight = findViewById(R.id.et_start_weight);
            etEndWeight = findViewById(R.id.et_end_weight);

            // Attaching the watchers before any setRange call means text set from code is trimmed
            // the same way as typed text.
            addDecimalLimit(etStartWeight);
            addDecimalLimit(etEndWeight);

            Window mWindow =getWindow();
            mWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);

            tvConfirmDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogListener != null){

                        String start = etStartWeight.getText().toString();
                        String end = etEndWeight.getText().toString();


                        // When both fields hold text, the pair is reported lowest first, so
                        // callers always receive min then max. For example start "50" and end "20"
                        // report ("20", "50").
                        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)){
                            Double s = Double.valueOf(start);
                            Double e = Double.valueOf(end);
                            if (s <= e){
                                dialogListener.onConfirm(start,end);
                            }else {
                                dialogListener.onConfirm(end,start);
                            }
                        }else {
                            // If either field is empty the two strings are passed unchanged and
                            // unordered, possibly as "".
                            dialogListener.onConfirm(start,end);
                        }

                    }
                }
            });
        }

        public void setWeightTitle(String title){
            tvTitleWeight.setText(title);
        }

        /**
         * Fills the fields from an existing range. An equal non-empty pair is shown as a single
         * value: setRange("10","10") fills only the start field and leaves the end field as it
         * was. start must not be null, since equals is called on it.
         */
        public void setRange(String start,String end){
            if (start.equals(end) && !"".equals(start)){
                // Each setText here runs the decimal watcher, so a preset such as "1001" is
                // trimmed on arrival.
                etStartWeight.setText(start == null ? "" : start);
            }else {
                etStartWeight.setText(start == null ? "" : start);
                etEndWeight.setText(end == null ? "" : end);
            }
        }

        public void setUnitText(String text){
            tvUnitWeight.setText(text);
        }

        public interface WeightListener{
            void onConfirm(String min, String max);
        }

        public void setOnDialogClickListener(WeightListener listener){
            dialogListener = listener;
        }
    }

    /**
     * 评价弹出框
     */
    public static class EvaluateDialog extends Dialog{
        private EvaluateListener dialogListener;
        private final TextImageView tivEvaluate;

        /**
         * Unlike the bottom sheets, this dialog keeps the window placement given by its style.
         * Confirm only notifies a listener, if one is set.
         */
        public EvaluateDialog(Context context) {
            super(context,R.style.Dialog_Transcreen);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_evaluate);

            TextImageView tivConfirm = findViewById(R.id.tiv_confirm_evaluate);
            tivEvaluate = findViewById(R.id.tiv_evaluate);

            tivConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( dialogListener != null){
                        dialogListener.onConfirm();
                    }
                }
            });
        }

        public interface EvaluateListener{
            void onConfirm();
        }

        public void setOnDialogClickListener(EvaluateListener listener){
            dialogListener = listener;
        }

        /**
         * Sets the text shown in the evaluation view. The confirm view is separate and keeps its
         * own text.
         */
        public void setEvaluateText(String text){
            tivEvaluate.setText(text);
        }

    }


    /**
     * 描述：选择费用类别(到付，现付+到付)
     */
    public static class PayWayDialog extends Dialog{
        /**
         * payItems is static, so all instances share it and each constructor refills it with the
         * same options. The views are each instance's own.
         */
        private RecyclerView recyclerView;
        private PayListener dialogListener;
        private static List<Object> payItems = new ArrayList<>();
        private EditText etPayWay;
        /**
         * Offers fixed payment options in one row above an editable text field. Tapping an option
         * copies its name into the field, and confirm reports the field's current text, whether
         * picked or typed.
         */
        public PayWayDialog(Context context) {
            super(context,R.style.Dialog_Camera);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_pay_way);

            etPayWay = findViewById(R.id.et_pay_way);
            TextView tvConfirm = findViewById(R.id.tv_confirm_pay_way);
            recyclerView = findViewById(R.id.recl_pay_way);
            setupList(context);

            Window mWindow =getWindow();
            mWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogListener != null){
                        // The text is sent as it is, so an empty field reports "".
                        String pay = etPayWay.getText().toString();
                        dialogListener.onConfirm(pay);
                    }
                }
            });

        }

        public void setPayText(String text){
            etPayWay.setText(text == null ? "" : text);
        }

        public interface PayListener{
            void onConfirm(String pay);
        }

        public void setOnDialogClickListener(PayListener listener){
            dialogListener = listener;
        }

        /**
         * Must run after recyclerView is found in the constructor, since it installs the layout
         * manager and adapter on it.
         */
        private void setupList(Context context) {

            // createPayItems appends to the static list, so without this clear a second dialog
            // would show ten options instead of five.
            payItems.clear();

            // items is the same list object as payItems, so positions reported by the adapter
            // index straight into payItems.
            List<Object> items = createPayItems();

            BaseItemAdapter adapter = new BaseItemAdapter();

            final CarModelHolder carModelHolder = new CarModelHolder(context);
            adapter.register(DateBean.class,carModelHolder);

            // The grid gets one column per option, so all five options sit in a single row.
            recyclerView.setLayoutManager(new GridLayoutManager(context, items.size()));

            // context and adapter are used inside the listener, so they must stay effectively
            // final.
            adapter.setOnItemClickListener(new com.freelib.multiitem.listener.OnItemClickListener() {
                @Override
                public void onItemClick(BaseViewHolder holder) {
                    // The selection is stored in the holder first, and notifyDataSetChanged then
                    // re-binds every row so the old highlight clears and the new one shows.
                    int pos = holder.getItemPosition();
                    carModelHolder.setSelectedPosition(pos);
                    // Re-binding all rows is what moves the highlight, since the holder only reads
                    // selectedPosition during binding.
                    adapter.notifyDataSetChanged();
                    DateBean option = (DateBean) payItems.get(pos);
                    String carname = option.getCarname();
                    etPayWay.setText(carname);
                    etPayWay.setTextColor(context.getResources().getColor(R.color.font_color_333333_gray));
                }
            });

            // Data is set before the adapter is attached, so the first layout already has all
            // rows.
            adapter.setDataItems(items);

            recyclerView.setAdapter(adapter);
        }

        /**
         * Wraps each option name in a DateBean, storing it as the bean's car name, and appends the
         * beans to the static payItems, which it returns. The local list holds only the raw
         * strings and is discarded.
         */
        private static List<Object> createPayItems() {
            List<Object> items = new ArrayList<>();

            items.add("到付");
            items.add("现付+到付");
            items.add("三段付");
            items.add("需回单");
            items.add("全部现金");
            for (int i = 0; i < items.size(); i++){
                DateBean b = new DateBean();
                b.setCarname((String) items.get(i));
                payItems.add(b);
            }

            // Returning the shared list means the caller must clear payItems first, as setupList
            // does.
            return payItems;
        }
    }

    /**
     * 可选中的列表项
     */
    static class CarModelHolder extends com.freelib.multiitem.adapter.holder.BaseViewHolderManager<DateBean> {

        private Context context;

        /**
         * NO_POSITION (-1) matches no row, so nothing is highlighted until the first tap.
         */
        private int selectedPosition = RecyclerView.NO_POSITION;

        public CarModelHolder(Context context) {
            this.context = context;

        }

        /**
         * Marks the row and its text as selected only when the row's position equals the stored
         * one. Every other row is explicitly unselected, because reused views may still carry an
         * old selected state.
         */
        @Override
        public void onBindViewHolder(BaseViewHolder holder, DateBean item) {
            TextView carModel = getView(holder, R.id.tv_car_model_item);
            RelativeLayout carRel = getView(holder, R.id.rel_car_model_item);
            String carname = item.getCarname();
            carModel.setText(carname);
            int actualPosition = holder.getItemPosition();
            // Holder position is compared, not item identity, so the highlight follows the row
            // index.
            if (selectedPosition == actualPosition){
                carModel.setSelected(true);
                carRel.setSelected(true);

            } else  {
                carModel.setSelected(false);
                carRel.setSelected(false);
            }
        }

        /**
         * Only stores the index; the caller must refresh the adapter for the change to show.
         * Returns the value just stored.
         */
        public int setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            return this.selectedPosition;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_car_model;
        }
    }

    /**
     * 描述：选择取消理由弹出框
     */
    public static class CancelReasonDialog extends Dialog{
        private RecyclerView recyclerView;
        private ReasonListener dialogListener;
        /**
         * Static, so every CancelReasonDialog shares this list, and each construction clears and
         * refills it with the same four reasons.
         */
        private static List<Object> reasons = new ArrayList<>();

        /**
         * Lists the fixed cancel reasons in a vertical list docked at the bottom of the screen.
         * Tapping a reason reports it without dismissing, and the separate cancel view dismisses
         * the dialog.
         */
        public CancelReasonDialog(Context context) {
            super(context,R.style.Dialog_Camera);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_cancel_reasons);

            recyclerView = findViewById(R.id.recl_reasons);
            TextView tvCancelReasons = findViewById(R.id.tv_cancel_reasons);
            setupList(context);

            Window mWindow =getWindow();
            mWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);

            tvCancelReasons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CancelReasonDialog.this.dismiss();
                }
            });
        }

        public interface ReasonListener{
            void onReasonSelected(String reason);
        }

        public void setOnDialogClickListener(ReasonListener listener){
            dialogListener = listener;
        }

        /**
         * Must run after recyclerView is found, and it clears the shared reason list before
         * refilling it.
         */
        private void setupList(Context context) {
            // Without this clear each new dialog would append another four reasons to the shared
            // list.
            reasons.clear();
            List<Object> items = createReasons();

            BaseItemAdapter adapter = new BaseItemAdapter();

            adapter.register(DateBean.class,new CancelReasonHolder(context));

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Disabling nested scrolling lets the list scroll as part of its parent in the dialog
            // layout.
            recyclerView.setNestedScrollingEnabled(false);
            // The tapped position indexes reasons directly, because createReasons returns that
            // same list to the adapter.
            adapter.setOnItemClickListener(new com.freelib.multiitem.listener.OnItemClickListener() {
                @Override
                public void onItemClick(BaseViewHolder holder) {
                    int pos = holder.getItemPosition();
                    DateBean reason = (DateBean)reasons.get(pos);
                    String carname = reason.getCarname();
                    // The listener is called without a null check, so one must be set before a
                    // reason is tapped.
                    dialogListener.onReasonSelected(carname);
                }
            });

            adapter.setDataItems(items);

            recyclerView.setAdapter(adapter);
        }

        /**
         * Wraps each reason in a DateBean, using the car name field for its text, and appends it
         * to the shared static list, which it returns.
         */
        private List<Object> createReasons() {
            List<Object> items = new ArrayList<>();

            items.add("已找到司机");
            items.add("货不走了");
            items.add("没找到车");
            items.add("其他原因");

            for (int i = 0; i < items.size(); i++){
                    DateBean b = new DateBean();
                    b.setCarname((String) items.get(i));
                    reasons.add(b);
            }

            // The returned list is the static one, so the adapter and the click handler read the
            // same objects.
            return reasons;
        }
    }

    /**
     * 取消理由列表
     */
    static class CancelReasonHolder extends com.freelib.multiitem.adapter.holder.BaseViewHolderManager<DateBean> {

        private Context context;

        public CancelReasonHolder(Context context) {
            this.context = context;
        }

        /**
         * Binds only the reason text; these rows keep no selection state.
         */
        @Override
        public void onBindViewHolder(BaseViewHolder holder, DateBean item) {
            TextView cancelReasons = getView(holder, R.id.tv_cancel_reasons);
            String carname = item.getCarname();
            cancelReasons.setText(carname);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_cancel_reasons;
        }
    }

    /**
     * 描述：询问/确认弹出框
     */
    public static class ConfirmDialog extends Dialog{
        private ConfirmListener dialogListener;
        private final TextView tvTitle;
        private final TextView tvContent;
        private final TextView btnCancel;

        /**
         * A question dialog with title, content, confirm and cancel views. Confirm notifies the
         * listener, if one is set, and leaves dismissing to it, while cancel dismisses directly.
         */
        public ConfirmDialog(Context context) {
            super(context,R.style.Dialog_Transcreen);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_confirm);

            TextView btnConfirm = findViewById(R.id.btn_ok);
            btnCancel = findViewById(R.id.btn_cancel);
            tvTitle = findViewById(R.id.tv_title_dialog);
            tvContent = findViewById(R.id.tv_content_dialog);

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( dialogListener != null){
                        dialogListener.onConfirm();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog.this.dismiss();
                }
            });
        }

        public interface ConfirmListener{
            void onConfirm();
        }

        public void setOnDialogClickListener(ConfirmListener listener){
            dialogListener = listener;
        }

        public void setTitleText(String text){
            tvTitle.setText(text);
        }

        public void setContentText(String text){ tvContent.setText(text);}

        /**
         * Uses GONE rather than INVISIBLE, so the hidden button frees its space in the layout.
         */
        public void hideCancel(){
            btnCancel.setVisibility(View.GONE);
        }

        /**
         * Only ever shows the content view. Nothing in this class hides it.
         */
        public void showContent(){
            tvContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 描述：车队列表项，选中项文字加深
     */
    static class FleetHolder extends com.freelib.multiitem.adapter.holder.BaseViewHolderManager<DialogBean> {

        private Context context;

        /**
         * Starts at NO_POSITION, but FleetDialog sets it to 1 before the first bind.
         */
        private int selectedPosition = RecyclerView.NO_POSITION;

        public FleetHolder(Context context) {
            this.context = context;
        }

        /**
         * The selected row gets the darker text color and every other row the gray one, reset on
         * each bind because row views are reused.
         */
        @Override
        public void onBindViewHolder(BaseViewHolder holder, DialogBean item) {
            TextView dialogType = this.getView(holder, R.id.tv_type_dialog);
            dialogType.setText(item.getName());
            int actualPosition = holder.getItemPosition();
            if (selectedPosition == actualPosition){
                dialogType.setTextColor(context.getResources().getColor(R.color.font_color_333333_gray));
            }else {
                dialogType.setTextColor(context.getResources().getColor(R.color.color_text_gray));
            }
        }

        public int setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            return this.selectedPosition;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.dialog_time_select;
        }
    }

    /**
     * 选择装卸方式弹出框
     */
    public static class PickerWayDialog extends Dialog{
        /**
         * id and type hold this dialog's current pick and are what confirm reports.
         */
        private PickerScrollView pickerScrollview;
        private String id;
        private String type;
        private PickerListener dialogListener;

        /**
         * A wheel picker of loading and unloading patterns with confirm and cancel views, docked
         * at the bottom. Confirm reports the current name and id, in that order, and leaves
         * dismissing to the listener.
         */
        public PickerWayDialog(Context context) {
            super(context,R.style.Dialog_Camera);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_way);
            TextView tvWayCancel = findViewById(R.id.tv_way_cancel);
            TextView tvWayConfirm = findViewById(R.id.tv_way_confirm);
            pickerScrollview = findViewById(R.id.pickerScrollview);
            setupPicker(context);

            Window mWindow =getWindow();
            mWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);

            tvWayConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogListener != null){
                        // type and id always hold a value, since setupPicker seeds them before the
                        // dialog can be shown.
                        dialogListener.onConfirm(type,id);
                    }
                }
            });

            tvWayCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerWayDialog.this.dismiss();
                }
            });
        }

        public interface PickerListener{
            void onConfirm(String type, String id);
        }

        public void setOnDialogClickListener(PickerListener listener){
            dialogListener = listener;
        }


        /**
         * Loads the options, shows the first one, and keeps id and type in step with the wheel.
         */
        private void setupPicker(Context context) {

            List<PickerBean> pickerItems = createPickerItems();
            pickerScrollview.setData(pickerItems);
            // The seeding below must match this initial selection, so confirming without scrolling
            // reports the first option, with id "0".
            pickerScrollview.setSelected(0);
            id = pickerItems.get(0).getPickerId();
            type = pickerItems.get(0).getPickerName();
            pickerScrollview.setOnSelectListener(new PickerScrollView.onSelectListener() {
                @Override
                public void onSelect(PickerBean item) {
                    id = item.getPickerId();
                    type = item.getPickerName();
                }
            });

        }



        /**
         * Builds the six options fresh on each call, with ids "0" to "5" in list order.
         */
        private static List<PickerBean> createPickerItems() {

            List<PickerBean> items = new ArrayList<>();
            PickerBean pickerBean = new PickerBean("0","一装一卸");
            PickerBean pickerBean1 = new PickerBean("1","一装二卸");
            PickerBean pickerBean2 = new PickerBean("2","一装多卸");
            PickerBean pickerBean3 = new PickerBean("3","二装一卸");
            PickerBean pickerBean4 = new PickerBean("4","二装二卸");
            PickerBean pickerBean5 = new PickerBean("5","多装多卸");

            items.add(pickerBean);
            items.add(pickerBean1);
            items.add(pickerBean2);
            items.add(pickerBean3);
            items.add(pickerBean4);
            items.add(pickerBean5);

            return items;
        }
    }

    /***
     * 描述：选择车队
     */
    public static class FleetDialog extends Dialog{
        private RecyclerView recyclerView;
        private FleetListener dialogListener;
        private String type;
        private String id;

        /**
         * Picks a fleet from a list whose selection follows scrolling, docked at the bottom with
         * confirm and cancel views. Confirm reports the selected name and id, and cancel
         * dismisses.
         */
        public FleetDialog(Context context) {
            super(context,R.style.Dialog_Camera);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_fleet);
            TextView tvWayCancel = findViewById(R.id.tv_way_cancel);
            TextView tvWayConfirm = findViewById(R.id.tv_way_confirm);
            recyclerView = findViewById(R.id.recl_way_dialog);
            setupList(context);

            Window mWindow =getWindow();
            mWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);

            tvWayConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogListener != null){
                        dialogListener.onConfirm(type, id);
                    }
                }
            });

            tvWayCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FleetDialog.this.dismiss();
                }
            });
        }

        public interface FleetListener{
            void onConfirm(String type, String id);
        }

        public void setOnDialogClickListener(FleetListener listener){
            dialogListener = listener;
        }


        /**
         * Seeds the selection, registers the holder, and then recomputes the selection each time
         * the scroll state changes.
         */
        private void setupList(Context context) {

            final List<DialogBean> fleetItems = createFleetItems();

            BaseItemAdapter adapter = new BaseItemAdapter();

            final FleetHolder fleetHolder = new FleetHolder(context);
            // Index 1 is the first real entry, since index 0 is a blank spacer. type and id are
            // seeded from the same row, so an immediate confirm reports that entry.
            fleetHolder.setSelectedPosition(1);
            DialogBean item = fleetItems.get(1);
            type = item.getName();
            id = item.getId();
            adapter.register(DialogBean.class,fleetHolder);

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The selection is recomputed on every scroll state change, including the start of a
            // drag, not just when scrolling stops.
            recyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if(layoutManager instanceof LinearLayoutManager) {
                                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                                //屏幕中最后一个可见子项的position
                                int lastVisibleItemPosition = linearManager.findLastVisibleItemPosition();
                                //屏幕中第一个可见子项的position
                                int firstVisibleItemPosition = linearManager.findFirstVisibleItemPosition();

                                // The selected row is taken as the one just below the first
                                // visible row. For example, with row 1 first visible, row 2 (the
                                // second fleet) becomes selected and is re-colored on refresh.
                                fleetHolder.setSelectedPosition(firstVisibleItemPosition + 1);
                                adapter.notifyDataSetChanged();

                                // type and id are updated together with the highlight, so confirm
                                // always reports the row that is shown as selected.
                                DialogBean item = fleetItems.get(firstVisibleItemPosition + 1);
                                type = item.getName();
                                id = item.getId();
                            }
                        }
                    });

            // fleetItems is final so the scroll listener can read it by the same positions the
            // adapter shows.
            adapter.setDataItems(fleetItems);

            recyclerView.setAdapter(adapter);

        }



        /**
         * Returns four rows: the two fleets with ids "0" and "1", with a blank row at each end.
         */
        private static List<DialogBean> createFleetItems() {

            List<DialogBean> items = new ArrayList<>();
            // The blank rows at the ends let either fleet sit one row below the first visible row,
            // where the scroll listener picks its selection.
            DialogBean blankTop = new DialogBean("","");
            DialogBean internalFleet = new DialogBean("内部车队","0");
            DialogBean externalFleet = new DialogBean("外部车队","1");
            DialogBean blankBottom = new DialogBean("","");

            items.add(blankTop);
            items.add(internalFleet);
            items.add(externalFleet);
            items.add(blankBottom);

            return items;
        }
    }

}
