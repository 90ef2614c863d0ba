/*
 * Glide module that derives two reduced sizes from MemorySizeCalculator values, logs them next to
 * those values and passes them to the builder. When components are registered, it calls glide.l()
 * on a separate thread.
 */
package com.dalbero.app.mgr;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.a.f;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.cache.j;
import com.bumptech.glide.module.GlideModule;
import com.torsano.lib.core.utils.LogUtils;

public class MgrGlideModule implements GlideModule{

    @Override
    public void applyOptions(Context context, GlideBuilder builder) { //设置Glide缓存大小
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.a();
        int defaultBitmapPoolSize = calculator.b();
        // The int cast truncates: from values of 40,000,000 the sizes come out as 800,000 (2%) and
        // 8,000 (0.02%).
        int customMemoryCacheSize = (int) (0.02 * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int) (0.0002 * defaultBitmapPoolSize);
        LogUtils.log(context,"customMemoryCacheSize:"+customMemoryCacheSize);
        LogUtils.log(context,"defaultMemoryCacheSize:"+defaultMemoryCacheSize);
        LogUtils.log(context,"customBitmapPoolSize:"+customBitmapPoolSize);
        LogUtils.log(context,"defaultBitmapPoolSize:"+defaultBitmapPoolSize);
         builder.a(new j(customMemoryCacheSize));
         builder.a(new f(customBitmapPoolSize));
    }


    @Override
    public void registerComponents(Context context, final Glide glide) {
        // A new thread is started on each registerComponents call, so glide.l() runs off the
        // calling thread and this method returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.l();
            }
        }).start();
    }
}
