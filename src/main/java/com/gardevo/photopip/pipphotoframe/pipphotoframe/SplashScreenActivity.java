/*
 * Plays a splash sequence of five bounce animations, each started from the end callback of the one
 * before, then opens StartActivity and finishes so back does not return here. The first image
 * bounces twice, then the second, third and fourth images are each shown and bounce once in turn.
 * The total time on screen is the sum of the five animation runs, since none overlap.
 */
package com.gardevo.photopip.pipphotoframe.pipphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gardevo.photopip.pipphotoframe.R;

public class SplashScreenActivity extends Activity {
    public ImageView firstImage, secondImage, thirdImage, fourthImage;

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.mainsplash_screen);

        firstImage = (ImageView) findViewById(R.id.image);
        secondImage = (ImageView) findViewById(R.id.image1);
        thirdImage = (ImageView) findViewById(R.id.image2);
        fourthImage = (ImageView) findViewById(R.id.image3);

        // Each step needs its own Animation instance because an Animation holds a single listener,
        // and each listener here starts a different next step.
        final Animation secondAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bouncein);
        final Animation thirdAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bouncein);
        final Animation fourthAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bouncein);
        final Animation fifthAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bouncein);

        Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bouncein);
        // The listener is attached after startAnimation; this still works because the end callback
        // is dispatched later on the UI thread, after onCreate has returned.
        firstImage.startAnimation(anim);
        // Each animation starts the next one once it ends; the last one opens the start screen
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                firstImage.setVisibility(View.VISIBLE);
                // firstImage runs a second bounce with secondAnim instead of handing over to
                // another view.
                firstImage.startAnimation(secondAnim);
            }
        });

        secondAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each later step makes its view visible just before it starts bouncing, so the
                // images appear one after another.
                secondImage.setVisibility(View.VISIBLE);
                secondImage.startAnimation(thirdAnim);
            }
        });

        thirdAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                thirdImage.setVisibility(View.VISIBLE);
                thirdImage.startAnimation(fourthAnim);
            }
        });

        fourthAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fourthImage.setVisibility(View.VISIBLE);
                fourthImage.startAnimation(fifthAnim);
            }
        });

        fifthAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Last step of the chain; finishing removes the splash from the back stack.
                Intent intent = new Intent(SplashScreenActivity.this, StartActivity.class);
                startActivity(intent);
                SplashScreenActivity.this.finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
