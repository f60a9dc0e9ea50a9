/*
 * Turns two-finger moves on a PicGallery into zoom on the image it shows. Each touch first stores
 * the shown MyImageView in gallery.currentImage: the selected view itself, or a child found by
 * imageViewId. A down event records the starting scale and clears pendingPageChange; later
 * two-finger moves zoom and set it. It always returns false.
 */
package com.syvaria.gallery.widget;

import android.view.MotionEvent;
import android.view.View;

class PinchZoomListener
    implements View.OnTouchListener
{
    float baseSpan;
    float startScale;
    final PicGallery gallery;
    
    PinchZoomListener(PicGallery gallery){
        this.gallery = gallery;
    }

  
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
      View selectedView = gallery.getSelectedView();
      if (selectedView != null) {
          
          if (selectedView instanceof MyImageView) {
              gallery.currentImage = ((MyImageView)selectedView);
          }
          else if(gallery.imageViewId > 0) {
              // The lookup runs only for positive ids; otherwise currentImage keeps its previous
              // value.
              View internalView = selectedView.findViewById(gallery.imageViewId);
              if (internalView != null && internalView instanceof MyImageView) {
                  gallery.currentImage = ((MyImageView)internalView);
              }
          }
      }
      
      if (gallery.currentImage != null) {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
              baseSpan = 0.0F;
              startScale = gallery.currentImage.getScale();
              gallery.pendingPageChange = false;
          }
          
          if ((event.getAction() == MotionEvent.ACTION_MOVE) && (event.getPointerCount() == 2)) {
              float dx = event.getX(0) - event.getX(1);
              float dy = event.getY(0) - event.getY(1);
              float span = (float)Math.sqrt(dx * dx + dy * dy);
    
              // The first two-finger move only records the reference span
              if (baseSpan == 0)
                  baseSpan = span;
              else
              {
                  // For example, fingers first 200 px apart and now 300 give a scale of 1.5, so an
                  // image that started at 2.0 zooms to 3.0 around the point between the fingers.
                  float scale = span / baseSpan;
                  gallery.currentImage.zoomTo(scale * startScale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                  gallery.pendingPageChange = true;
              }
          }
      }
      
      return false;
    }
}
