// Stand-in for kjframe's KJBitmap: loads an image into an ImageView over Glide.
package org.kymjs.kjframe;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class KJBitmap {

    public void display(View imageView, String imageUrl, int width, int height) {
        Glide.with(imageView.getContext()).load(imageUrl).override(width, height).into((ImageView) imageView);
    }
}
