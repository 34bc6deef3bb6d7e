package com.google.android.material.internal;

import android.graphics.Outline;

import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

/**
 * A drawable whose outline is the oval inscribed in its bounds.
 */
@RequiresApi(21)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class b_2 extends CircularBorderDrawable {

  /**
   * The outline is rebuilt from the current bounds on every call, so it follows resizes.
   */
  @Override
  public void getOutline(Outline outline) {
    copyBounds(rect);
    outline.setOval(rect);
  }
}
