/*
 * Shows a full-width dialog anchored to the bottom of the screen, with three option rows and a
 * cancel row, and handles their clicks. When an option is clicked and a BtnOnclick has been set,
 * it posts a ClickModel to the default EventBus with the view id and "1" or "2" according to the
 * type given to setDialog. Every option click then dismisses the dialog. setDialog must run before
 * any click, and setBtnOnclick must run for options to post anything.
 */
package com.renvezo.dietitian.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renvezo.dietitian.R;
import com.renvezo.dietitian.appnet.ClickModel;

import org.greenrobot.eventbus.EventBus;

public class CustomFabuDialog implements View.OnClickListener {
    /**
     * Each setDialog call replaces this dialog with a new one.
     */
    private Dialog mCameraDialog;
    private Activity context;

    private String type;
    /**
     * The type string is stored for later clicks and must be non-null, or onClick throws when it
     * calls equals.
     */
    public void setDialog(Activity con, String atype){
        context = con;
        type = atype;
        // The BottomDialog style supplies the dialog theme, and the gravity below pins the window
        // to the bottom.
        mCameraDialog = new Dialog(context, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_fabu_list, null);
        // This object listens to all four rows, so onClick tells them apart by view id.
        root.findViewById(R.id.rl_tuwen).setOnClickListener(this);
        root.findViewById(R.id.rl_shiping).setOnClickListener(this);
        root.findViewById(R.id.rl_wenben).setOnClickListener(this);
        root.findViewById(R.id.tv_quxuai).setOnClickListener(this);
        // 将布局设置给Dialog
        mCameraDialog.setContentView(root);
        final Window window = mCameraDialog.getWindow(); // 得到dialog的窗体
        window.setGravity(Gravity.BOTTOM); // 设置窗口在底部
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        //窗口宽度设为屏幕宽度
        wl.width = context.getResources().getDisplayMetrics().widthPixels;
        // Passing 0 for both specs means UNSPECIFIED, so the measured height is the layout's
        // natural height, which then sets the window height.
        root.measure(0, 0);//计算宽高
        wl.height = root.getMeasuredHeight();//根据上面的代码会自动计算,也可以定值
        //设置透明度
        wl.alpha = 9.0f;
        // The attributes are applied before show so that the first frame already has the right
        // width, height and position.
        window.setAttributes(wl);
        mCameraDialog.show();
    }

    @Override
    public void onClick(View view) {
        // The three option cases behave the same, and only the view id carried in the event tells
        // them apart.
        switch (view.getId()) {
            case R.id.rl_tuwen:
                if (btnOnclick != null) {
                    // Any type other than "1", including an empty string, posts "2".
                    if (type.equals("1"))
                        EventBus.getDefault().post(new ClickModel(view.getId(),"1"));
                    else
                        EventBus.getDefault().post(new ClickModel(view.getId(),"2"));
                }
                mCameraDialog.dismiss();
                break;
            case R.id.rl_shiping:
                if (btnOnclick != null) {
                    if (type.equals("1"))
                        EventBus.getDefault().post(new ClickModel(view.getId(),"1"));
                    else
                        EventBus.getDefault().post(new ClickModel(view.getId(),"2"));
                }
                mCameraDialog.dismiss();
                break;
            case R.id.rl_wenben:
                if (btnOnclick != null) {
                    if (type.equals("1"))
                        EventBus.getDefault().post(new ClickModel(view.getId(),"1"));
                    else
                        EventBus.getDefault().post(new ClickModel(view.getId(),"2"));
                }
                mCameraDialog.dismiss();
                break;
            // Cancel only dismisses and posts nothing, whether or not btnOnclick is set.
            case R.id.tv_quxuai:
                mCameraDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only the null test in onClick reads this field, so setting any non-null value enables
     * posting.
     */
    public BtnOnclick btnOnclick;

    /**
     * This must be called before an option is clicked, or that click dismisses without posting.
     */
    public void setBtnOnclick(BtnOnclick btnOnclick) {
        this.btnOnclick = btnOnclick;
    }

    public interface BtnOnclick {
        public void onCClick(View btn);
    }
}
