package com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.util;

import android.content.Context;

/**
 * One per process, created by {@link com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.App}.
 */
public class AdManager {

  public AdManager(Context context) {
  }
}
