/*
 * Shows the bottom dialog layout with a link row that becomes visible only when showLink is "1".
 * Any of the four option rows posts an event to the default EventBus and then dismisses the
 * dialog. The event is a ClickModel with "1" when the type is "1", and otherwise a ClickModel2
 * with "2". Posting does not depend on any listener being set, and cancel only dismisses.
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
import com.renvezo.dietitian.appnet.ClickModel2;

import org.greenrobot.eventbus.EventBus;

public class CustomFabuDialog2 implements View.OnClickListener {
    private Dialog mCameraDialog;
    private Activity context;

    private String type;
    /**
     * The inflated layout is kept as a field so the link row can be reached after inflation.
     */
    private LinearLayout root;
    public void setDialog(Activity con, String atype, String showLink){
        context = con;
        type = atype;
        mCameraDialog = new Dialog(context, R.style.BottomDialog);
        root = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_fabu_list, null);
        root.findViewById(R.id.rl_tuwen).setOnClickListener(this);
        root.findViewById(R.id.rl_shiping).setOnClickListener(this);
        root.findViewById(R.id.rl_wenben).setOnClickListener(this);
        // The link row gets its listener even when it stays hidden, and it can only be clicked
        // once it is shown.
        root.findViewById(R.id.rl_lianjie).setOnClickListener(this);
        root.findViewById(R.id.tv_quxuai).setOnClickListener(this);
        // 将布局设置给Dialog
        mCameraDialog.setContentView(root);

        // Only "1" changes the link row's visibility. Other values leave whatever the layout sets,
        // and a null showLink throws NullPointerException.
        if(showLink.equals("1")){
            root.findViewById(R.id.rl_lianjie).setVisibility(View.VISIBLE);
        }


        final Window window = mCameraDialog.getWindow(); // 得到dialog的窗体
        window.setGravity(Gravity.BOTTOM); // 设置窗口在底部
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        //窗口宽度设为屏幕宽度
        wl.width = context.getResources().getDisplayMetrics().widthPixels;
        // Measuring after the link row's visibility is set lets the window height include that row
        // when it is shown.
        root.measure(0, 0);//计算宽高
        wl.height = root.getMeasuredHeight();//根据上面的代码会自动计算,也可以定值
        //设置透明度
        wl.alpha = 9.0f;
        window.setAttributes(wl);
        mCameraDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // All four option ids fall through to the same handling.
            case R.id.rl_lianjie:
            case R.id.rl_tuwen:
            case R.id.rl_shiping:
            case R.id.rl_wenben:
                // The event class depends on the type, so subscribers to ClickModel receive
                // nothing when the type is not "1".
                if (type.equals("1"))
                    EventBus.getDefault().post(new ClickModel(view.getId(),"1"));
                else
                    EventBus.getDefault().post(new ClickModel2(view.getId(),"2"));

                mCameraDialog.dismiss();
                break;
            // Cancel dismisses without posting an event.
            case R.id.tv_quxuai:
                mCameraDialog.dismiss();
                break;
            default:
                break;
        }
    }

    public BtnOnclick btnOnclick;

    public void setBtnOnclick(BtnOnclick btnOnclick) {
        this.btnOnclick = btnOnclick;
    }

    public interface BtnOnclick {
        public void onCClick(View btn);
    }
}
