/*
 * Shifts the main content while a drawer slides: for each side with settings it scales the content
 * toward a chosen factor, raises its elevation and moves it by the drawer's visible width.
 * Settings are kept per resolved side, left or right, and a side gets defaults the first time a
 * setter or useCustomBehavior touches it; sides never touched leave the content as it is.
 */
package br.com.cymeto.radio.radio012news.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

//DrawerLayout que desloca o conteudo junto com o menu: "reveal" (escala e elevacao) e "push"
public class AdvanceDrawerLayout extends DrawerLayout {

    /**
     * The key is the resolved horizontal gravity; no entry means that side has no custom
     * behaviour.
     */
    private final SparseArray<float[]> settings = new SparseArray<>();

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                moveContent(drawerView, slideOffset);
            }
        });
    }

    public void setViewScale(int gravity, float scale) {
        setting(gravity)[0] = scale;
    }

    public void setViewElevation(int gravity, float elevation) {
        setting(gravity)[1] = elevation;
    }

    /**
     * Only creates the default entry {1, 0}, so the content slides with the drawer but keeps its
     * size and elevation.
     */
    public void useCustomBehavior(int gravity) {
        setting(gravity);
    }

    private int absoluteGravity(int gravity) {
        return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this))
                & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    // {escala, elevacao} por lado
    private float[] setting(int gravity) {
        int side = absoluteGravity(gravity);
        float[] setting = settings.get(side);
        if (setting == null) {
            setting = new float[]{1f, 0f};
            settings.put(side, setting);
        }
        return setting;
    }

    private void moveContent(View drawerView, float slideOffset) {
        int side = absoluteGravity(((LayoutParams) drawerView.getLayoutParams()).gravity);
        float[] setting = settings.get(side);
        if (setting == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View content = getChildAt(i);
            // Children with a gravity are drawers and are skipped; only children without a gravity
            // are moved as content.
            if (((LayoutParams) content.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
                continue;
            }
            // Goes linearly from 1 when closed to the set scale when open: with scale 0.8 at
            // offset 0.5 this gives 1 - 0.2*0.5 = 0.9.
            float scale = 1f - (1f - setting[0]) * slideOffset;
            content.setScaleX(scale);
            content.setScaleY(scale);
            // A 300 px left drawer at offset 0.5 pushes the content 150 px right; a right drawer
            // pushes it left.
            content.setTranslationX(drawerView.getWidth() * slideOffset * (side == Gravity.LEFT ? 1 : -1));
            ViewCompat.setElevation(content, setting[1] * slideOffset);
        }
    }
}
