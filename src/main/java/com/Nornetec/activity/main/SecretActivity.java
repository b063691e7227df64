/*
 * Shows a fixed image under a title and, on a long press, fades the image out and then back in.
 */
package com.Nornetec.activity.main;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.viewinject.annotation.Find;

public class SecretActivity extends QBaseActivity {

    @Find(R.id.secret_image)
    ImageView secretImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag already holds true while the base class's
        // onCreate runs.
        mHasBack = true;
        super.onCreate(savedInstanceState);
        setTitle("关于我们");
        setContentView(R.layout.activity_layout_secret);

        secretImage.setImageResource(R.mipmap.caidan);

        // A long press plays a 1000 ms fade-out, then from its end callback a fade-in that waits
        // 1500 ms before its own 1000 ms run, about 3.5 s in all. Returning true consumes the long
        // press, so no click follows it.
        secretImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    Animation outAnim = AnimationUtils.loadAnimation(SecretActivity.this, R.anim.anim_alpha_out);
                    outAnim.setDuration(1000);
                    outAnim.setFillEnabled(true);

                    final Animation inAnim = AnimationUtils.loadAnimation(SecretActivity.this, R.anim.anim_alpha_in);
                    inAnim.setDuration(1000);
                    inAnim.setFillEnabled(true);
                    inAnim.setStartOffset(1500);

                    secretImage.startAnimation(outAnim);
                    outAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Chaining through onAnimationEnd, instead of starting both animations
                            // together, means the fade-in only begins once the fade-out has
                            // finished.
                            secretImage.startAnimation(inAnim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } catch (Exception e) {

                }
                return true;
            }
        });

    }

}
