/*
 * Builds an option sheet anchored to the bottom of the screen. A Builder collects an optional
 * message and an ordered list of text options into a DialogData container. build() then inflates
 * the choice layout, turns each entry into a bold centred TextView with 1-pixel dividers, and
 * wires the cancel button. Callers chain setMessage, addItem and addColoredItem and call build()
 * last, since build reads the data once and later additions never reach that dialog. Option
 * listeners are attached as given, so closing the sheet after a tap is up to each listener.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.myproject.paintcore.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDialog extends BaseDialog {
    public ChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Supplies the bottom slide in/out style through the base dialog's animation hook.
     */
    @Override
    public void setDialogAnimation(Window window) {
        window.setWindowAnimations(R.style.dialog_in_out_bottom);
    }

    /**
     * Item实体
     */
    private static class OptionItem {
        public String text;
        /**
         * Null when the row is made with the two-argument constructor; build() then uses the red
         * text colour.
         */
        public Integer textColorRes;
        public View.OnClickListener listener;

        /**
         * 将某一行设置为常规样式
         *
         * @param text     该行的文字
         * @param listener 点击的回调
         */
        public OptionItem(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

        /**
         * 将某一行设置为特殊样式
         *
         * @param text         该行的文字
         * @param listener     点击的回调
         * @param textColorRes 颜色资源（使用时要加上<code>R.color.***</code>）
         */
        public OptionItem(String text, Integer textColorRes, View.OnClickListener listener) {
            this.text = text;
            this.textColorRes = textColorRes;
            this.listener = listener;
        }
    }


    /**
     * 功能：弹出选项对话框的构建器
     */
    public static class Builder {
        private boolean cancelableOnTouch = true;//控制点击外部和返回键是否关闭
        private boolean outsideCancelable = true;

        private final DialogData data = new DialogData();

        public Builder(Context context) {
            DialogData.setContext(data, context);
        }

        public ChoiceDialog build() {
            // The dialog is created before any view so its window can be configured first; the
            // default cancel listener below captures this final reference.
            final ChoiceDialog dialog = new ChoiceDialog(DialogData.getContext(data), R.style.Theme_Light_NoTitle_Dialog);//设置对话框样式
            Window window = dialog.getWindow();

            window.setWindowAnimations(R.style.Animation_Bottom_Rising); //窗口弹出Anima
            // Zero decor padding and MATCH_PARENT width remove the theme's side insets, so the
            // sheet spans the full screen width at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
            window.setGravity(Gravity.BOTTOM);//设置对话框的位置在底部

            View guideDialogLayout = LayoutInflater.from(DialogData.getContext(data)).inflate(R.layout.dialog_choice, null);
            TextView tvCancel = guideDialogLayout.findViewById(R.id.btn_cancel);
            ViewGroup lay_container = guideDialogLayout.findViewById(R.id.lay_container);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Shared by every divider: full width and exactly 1 pixel tall at any density.
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // The cast truncates before the multiply, so density is first rounded to a whole
            // number. Density 2.75 gives (int)3.25 = 3, and 3 * 12 = 36 px; density 1.5 gives 2 *
            // 12 = 24 px. The same padding goes above and below the message and every option.
            int dpHeightPadding = (int) (1.0f * DialogData.getContext(data).getResources().getDisplayMetrics().density + 0.5f) * 12;
            // The message and its divider are added only when the message is non-empty, so the
            // message always sits above the first option.
            if (!TextUtils.isEmpty(DialogData.getMessage(data))) {
                TextView tv_message = new TextView(DialogData.getContext(data));
                tv_message.setLayoutParams(layoutParams);
                tv_message.setGravity(Gravity.CENTER);
                tv_message.setTextColor(DialogData.getContext(data).getResources().getColor(R.color.text_tab_unselected));
                tv_message.setText(DialogData.getMessage(data));
                tv_message.setTextSize(15);
                tv_message.setPadding(0, dpHeightPadding, 0, dpHeightPadding);
                lay_container.addView(tv_message);

                View line = new View(DialogData.getContext(data));
                line.setLayoutParams(margin);
                line.setBackgroundColor(0xFFCED2D6);
                lay_container.addView(line);
            }


            // Rows appear in the order addItem and addColoredItem were called. getItems returns a
            // raw List, which is why each entry is cast to OptionItem.
            for (int i = 0; i < DialogData.getItems(data).size(); i++) {
                final OptionItem gdi = (OptionItem) DialogData.getItems(data).get(i);
                TextView itemView = new TextView(DialogData.getContext(data));
                itemView.setLayoutParams(layoutParams);
                itemView.setPadding(0, dpHeightPadding, 0, dpHeightPadding);
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(gdi.text);
                if (gdi.textColorRes == null) {
                    itemView.setTextColor(DialogData.getContext(data).getResources().getColor(R.color.text_color_red));
                } else {
                    itemView.setTextColor(DialogData.getContext(data).getResources().getColor(gdi.textColorRes));
                }
                itemView.setTextSize(16);
                itemView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                itemView.setOnClickListener(gdi.listener);
                lay_container.addView(itemView);
                // Dividers go only between rows: three options get two lines, and a single option
                // gets none.
                if (i != DialogData.getItems(data).size() - 1) {
                    View line = new View(DialogData.getContext(data));
                    line.setLayoutParams(margin);
                    line.setBackgroundColor(0xFFCED2D6);
                    lay_container.addView(line);
                }
            }
            // A null or empty cancel text keeps the label set in the layout file.
            if (!TextUtils.isEmpty(DialogData.getCancelText(data))) {
                tvCancel.setText(DialogData.getCancelText(data));
            }
            // A supplied cancel listener replaces dismissal entirely; with none, the button only
            // dismisses the dialog.
            if (DialogData.getCancelListener(data) != null) {
                tvCancel.setOnClickListener(DialogData.getCancelListener(data));
            } else {
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            dialog.setContentView(guideDialogLayout);
            dialog.setCanceledOnTouchOutside(cancelableOnTouch);           //false:点击外部不消失
            dialog.setCancelable(cancelableOnTouch);
            return dialog;
        }
        /**
         * 数据 增加一个消息区
         */
        public Builder setMessage(CharSequence message) {
            DialogData.setMessage(data, message);
            return this;
        }

        /**
         * 增加一个选项
         *
         * @param item     要显示的内容
         * @param listener 点击的回调
         */
        public Builder addItem(String item, View.OnClickListener listener) {
            OptionItem gdi = new OptionItem(item, listener);
            DialogData.getItems(data).add(gdi);
            return this;
        }

        /**
         * 增加一个带有颜色的选项
         *
         * @param item         要显示的内容
         * @param textColorRes 颜色资源（使用时要加上<code>R.color.***</code>）
         * @param listener     点击的回调
         */
        public Builder addColoredItem(String item, Integer textColorRes, View.OnClickListener listener) {
            OptionItem gdi = new OptionItem(item, textColorRes, listener);
            DialogData.getItems(data).add(gdi);
            return this;
        }

    }
    /**
     * 数据容器
     */
    public static class DialogData{

        private CharSequence message;
        //选项
        private final List<OptionItem> items = new ArrayList<>();
        //取消的回调
        private View.OnClickListener cancelListener;//默认可以是null，代表点了就关闭.
        private String cancelText;//取消按钮的文字，为空时保留布局中的文字.

        private Context context;//上下文

        public static View.OnClickListener getCancelListener(DialogData data) {
            return data.cancelListener;
        }

        public static CharSequence getMessage(DialogData data) {
            return data.message;
        }
        /**
         * Returns the stored message, not the container. All DialogData access goes through static
         * accessors that take the instance explicitly.
         */
        public static CharSequence setMessage(DialogData data, CharSequence message) {
            data.message = message;
            return message;
        }

        /**
         * Returns the live backing list, so the Builder's additions change what build() renders.
         */
        public static List getItems(DialogData data) {
            return data.items;
        }

        public static Context getContext(DialogData data) {
            return data.context;
        }
        public static Context setContext(DialogData data, Context conetext) {
            data.context = conetext;
            return conetext;
        }

        public static String getCancelText(DialogData data) {
            return data.cancelText;
        }
    }
}
