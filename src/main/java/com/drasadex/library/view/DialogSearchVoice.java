/*
 * Bottom-anchored voice-search dialog that cannot be cancelled with the back key. A long press on
 * the voice button shows a recognizing prompt and reports 0 to the listener; lifting the finger
 * reports 1. The title text changes through setText, appendText, or a MsgEvent received over
 * EventBus. getData returns that text, or an empty string when it is empty or one of the two
 * prompts.
 */
package com.drasadex.library.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drasadex.library.R;
import com.drasadex.library.ui.fragment.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogSearchVoice extends Dialog {

    private TextView tvTitle;
    private int type;

    public DialogSearchVoice(@NonNull Context context, OnConfirmClickListener onConfirmClickListener) {
        super(context);
        init(context);
        // The button handlers read this field when they fire, so assigning it after init still
        // takes effect.
        this.onConfirmClickListener=onConfirmClickListener;
    }

    /**
     * This constructor and the protected one leave the listener null, so the button does nothing
     * until setOnConfirmClickListener is called.
     */
    public DialogSearchVoice(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected DialogSearchVoice(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        // Every constructor registers here, and show() again after a dismiss. dismiss() is where the
        // registration is undone.
        EventBus.getDefault().register(this);
        // The content view must be set before the findViewById calls below, or they would return
        // null.
        setContentView(R.layout.dialog_voice_search);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width and wrap-content height with bottom gravity place the dialog as a strip along
        // the bottom of the screen.
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancelling off, the close icon is the only close control here, and its dismiss also
        // unregisters from EventBus.
        setCancelable(false);
        // The id comes from a different module's R class than the layout, so the layout must
        // contain a view with that id, or tvTitle is null.
        tvTitle = findViewById(com.jianbian.baselib.R.id.tvTitle);
        findViewById(R.id.ivCLose).setOnClickListener(v->dismiss());
        ImageButton audio = findViewById(R.id.btnVoice);
        // Returning true consumes the long press; the prompt text set here is one that getData
        // filters out.
        audio.setOnLongClickListener(v -> {
            Log.e("shit", "init: ");
            if(onConfirmClickListener!=null){
                tvTitle.setText("正在识别...");
                onConfirmClickListener.onConfirmClick(0);
            }
            return true;
        });
        // Returning false lets the touch continue to long-press detection; ACTION_UP reports 1
        // whenever the finger lifts, including after a short tap with no long press.
        audio.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP){
                if(onConfirmClickListener!=null){
                    onConfirmClickListener.onConfirmClick(1);
                }
            }
            return false;
        });
    }

    public void setText(String text) {
        tvTitle.setText(text);
    }

    /**
     * Returns text only once it differs from the prompts, so callers get "" while recognition is
     * still pending.
     */
    public String getData(){
        String text = tvTitle.getText().toString();
        if(TextUtils.isEmpty(text)){
            return "";
        }else {
            if(text.equals("请开始说话")){
                return "";
            }else if(text.equals("正在识别...")){
                return "";
            }else {
                return text;
            }
        }
    }

    public void appendText(String text){
        tvTitle.append(text);
    }

    private OnConfirmClickListener onConfirmClickListener;

    public interface OnConfirmClickListener {
        void onConfirmClick(int type);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener){
        this.onConfirmClickListener=onConfirmClickListener;
    }

    /**
     * Delivered on the main thread while the dialog is registered, that is between init or show
     * and dismiss.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event){
        String s=event.text;
        try{
            // The update is queued through the view's message queue rather than set directly.
            tvTitle.post(()->{
                tvTitle.setText(s);
            });
        }catch (Exception e){
            // If posting throws, the text is published again as a new MsgEvent for subscribers.
            EventBus.getDefault().post(new MsgEvent(s));
        }
    }

    @Override
    public void show() {
        // dismiss() unregisters, so a dialog shown again registers again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        super.show();
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }
}
