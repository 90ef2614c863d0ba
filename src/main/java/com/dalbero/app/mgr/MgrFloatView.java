/*
 * Shows push message text in small overlay windows and moves them across the screen on a repeating
 * timer until they pass a limit and are removed. showFloatView inflates a view and builds its
 * window parameters. It stores the view's x and y offsets and those parameters in view tags, then
 * adds the view both to floatViews and to the WindowManager. After start, moveTask runs every
 * interval milliseconds on the handler and steps each window vertically in portrait or
 * horizontally in landscape. stop cancels the task and removes the remaining windows. The activity
 * and handler are static and shared by the single instance that getInstance returns.
 */
package com.dalbero.app.mgr;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.entry.KLBaiDuPushMessage;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MgrFloatView {
    public static final String TAG=MgrDB.class.getSimpleName();
    /**
     * Replaced on each getInstance call by the activity passed in; it supplies resources,
     * orientation, the inflater and the window manager's context.
     */
    static Activity activity;
    /**
     * Created by the constructor on the looper of the thread that first calls getInstance, so
     * moveTask runs on that thread.
     */
    static Handler handler;

    private WindowManager windowManager;
    /**
     * Keeps start from posting moveTask a second time while it is already scheduled.
     */
    private boolean running;
    /**
     * Delay in milliseconds before the first step and between steps; stepX, stepY and maxOffsetY
     * are the pixel amounts used by the move methods.
     */
    int interval = 1000;
    private int stepY=50;
    private int stepX=50;
    private int maxOffsetY=500;
    Runnable moveTask=new Runnable() {
        @Override
        public void run() {
            // Walks the list backwards because a move can remove the current view; with three
            // views, removing index 2 leaves indices 1 and 0 still valid.
            if(floatViews!=null){
                for(int i=floatViews.size()-1;i>=0;i--){
                    View view=floatViews.get(i);
                    // Orientation is read for each view on every tick, so rotating the device
                    // switches the direction of windows already shown; an undefined orientation
                    // moves nothing.
                    if(activity.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
                        moveHorizontally(view);
                    }
                    if(activity.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
                        moveVertically(view);
                    }
                }
            }
            // Clears any other pending copy of this task before scheduling the next tick, so at
            // most one stays queued.
            handler.removeCallbacks(this);
            handler.postDelayed(this,interval);
        }
    };

    List<View> floatViews;

    public MgrFloatView() {
        super();
        floatViews=new ArrayList<View>();
        handler=new Handler();
    }

    private static class FloatViewHolder {
        private static final MgrFloatView INSTANCE = new MgrFloatView();
    }

    /**
     * Both branches assign the passed activity, so the latest caller's activity replaces any
     * stored one and is used from then on.
     */
    public static MgrFloatView getInstance(Activity activity) {
        if(MgrFloatView.activity==null){
            MgrFloatView.activity=activity;
        }else if(MgrFloatView.activity!=activity){
            MgrFloatView.activity=activity;
        }
          return FloatViewHolder.INSTANCE ;
    }

    public void setMaxOffsetY(int maxOffsetY) {
        this.maxOffsetY = maxOffsetY;
    }

    public void setStepX(int stepX) {
        this.stepX = stepX;
    }

    public void setStepY(int stepY) {
        this.stepY = stepY;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void showFloatView(KLBaiDuPushMessage msg) {
        if (windowManager == null) {
            // Taken from the application context once, then reused for every window that is added,
            // moved and removed.
            windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the windows beneath the overlay.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With right and bottom gravity, x is measured from the right edge and y from the bottom
        // edge, so growing offsets move a window left and up.
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View view= LayoutInflater.from(activity).inflate(R.layout.item_fvd_floatview, null);
         LinearLayout ll_item= Ex.Android(activity).getViewHolder(view,R.id.iff_ll_item);
         TextView tv_content= Ex.Android(activity).getViewHolder(view,R.id.iff_tv_content);
         RoundedImageView ri_user_icon= Ex.Android(activity).getViewHolder(view,R.id.iff_ri_user_icon);
        ll_item.getBackground().setAlpha(100);
        tv_content.setText(msg.content);
        if(activity.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            // Landscape windows start at a random height in [0, screen height / 2); a
            // 1080-pixel-high screen gives 0 to 539.
            params.y=new Random().nextInt(Ex.Device(activity).getResolutionHeight()/2);
        }
        if(activity.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            // The view is not yet laid out, so getHeight() returns 0 here and portrait windows
            // start at y 0.
            params.y=-view.getHeight();
        }
        // The y offset starts at the window's y and the x offset at 0; with the layout params, they
        // live in the view's tags so each step can read and advance them.
        view.setTag(R.id.content_view_float_y_id,params.y);
        view.setTag(R.id.content_view_float_x_id,0);

        view.setTag(R.id.content_view_float_parame_id,params);
        // Added to the list before the window is shown, so the next tick of moveTask picks it up.
        floatViews.add(view);
        windowManager.addView(view, params);
    }

    private void moveVertically(View view) {
        int y=(Integer)view.getTag(R.id.content_view_float_y_id);
        WindowManager.LayoutParams params= (WindowManager.LayoutParams) view.getTag(R.id.content_view_float_parame_id);
        // With y 0, stepY 50 and maxOffsetY 500, ten steps reach 500 and the eleventh gives 550;
        // the twelfth tick removes the view because 550 > 500.
        if(y>maxOffsetY){
            removeFloatView(view);
        }else{
            int offsetY=y+stepY;
            view.setTag(R.id.content_view_float_y_id,offsetY);
            params.y=offsetY;
            // The slide animation is set again on each step because removeFloatView replaces it
            // with Animation_Translucent.
            params.windowAnimations=android.R.style.Animation_InputMethod;
            view.setTag(R.id.content_view_float_y_id,offsetY);
            view.setTag(R.id.content_view_float_parame_id, params);
            windowManager.updateViewLayout(view,params);
        }
    }
    private void moveHorizontally(View view) {
        int x=(Integer)view.getTag(R.id.content_view_float_x_id);
        WindowManager.LayoutParams params= (WindowManager.LayoutParams) view.getTag(R.id.content_view_float_parame_id);

        // The limit is the screen width minus the view width; for 1080 and 300 it is 780, so x
        // climbs by 50 to 800 and the next tick removes the view.
        if(x>Ex.Device(activity).getResolutionWidth()-view.getWidth()){
            removeFloatView(view);
        }else{
            int offsetX=x+stepX;
            view.setTag(R.id.content_view_float_x_id,offsetX);
            params.x=offsetX;
            params.windowAnimations=android.R.style.Animation_InputMethod;
            view.setTag(R.id.content_view_float_x_id,offsetX);
            view.setTag(R.id.content_view_float_parame_id, params);
            windowManager.updateViewLayout(view,params);
        }
    }

    private void removeFloatView(View view){
        // Only the y offset is written back before the last layout update, which applies
        // Animation_Translucent to the window ahead of removeView.
        int y=(Integer)view.getTag(R.id.content_view_float_y_id);
        WindowManager.LayoutParams params= (WindowManager.LayoutParams) view.getTag(R.id.content_view_float_parame_id);
        params.y=y;
        params.windowAnimations=android.R.style.Animation_Translucent;

        windowManager.updateViewLayout(view, params);
        // Dropped from the list before its window is removed, so moveTask does not step it again.
        floatViews.remove(view);

        windowManager.removeView(view);
    }

    /**
     * 释放window
     */
    public void stop() {
        // Cancelling first stops moveTask from stepping views while they are being removed.
        handler.removeCallbacks(moveTask);
        running=false;
       if(floatViews!=null){
           // Each removal shifts the list, so the for loop skips an element after it; with views
           // a, b, c it removes a and c, and the while loop runs again to remove b.
           while (floatViews.size()>0){
               for(int i=0;i<floatViews.size();i++){
                   removeFloatView(floatViews.get(i));
               }
           }
       }

    }

    public void start() {
        if(!running){
            // The first step happens one interval after start, not at once.
            handler.postDelayed(moveTask,interval);
            running=true;
        }
    }
}
