/*
 * Fresco image view that autoplays GIFs. When the URI text ends in ".gif", it builds a controller
 * with animation autoplay; any other URI goes through the normal SimpleDraweeView path. Both
 * overloads catch any Exception or OutOfMemoryError raised while setting the image and only print
 * the stack trace, so the caller never sees the failure.
 */
package com.android.widgets.library;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 暂不支持显示webP的动图
 */

public class GifSimpleDraweeView extends SimpleDraweeView{

    public GifSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public GifSimpleDraweeView(Context context) {
        super(context);
    }

    public GifSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GifSimpleDraweeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void setImageURI(Uri uri) {
        try{
            // The match is case-sensitive and applies to the whole string: "a.gif" animates, while
            // "a.GIF" or "a.gif?x=1" takes the static path. A null uri also goes to the
            // superclass.
            if(uri != null && !TextUtils.isEmpty(uri.toString()) && uri.toString().endsWith(".gif")){
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(uri)
                        .build();
                setController(controller);
            }else{
                super.setImageURI(uri);
            }
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setImageURI(String uriString) {
        try{
            // Same suffix test on the raw string. A null or empty string goes to the superclass
            // call.
            if(!TextUtils.isEmpty(uriString) && uriString.endsWith(".gif")){
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(Uri.parse(uriString))
                        .build();
                setController(controller);
            }else{
                super.setImageURI(uriString);
            }
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
