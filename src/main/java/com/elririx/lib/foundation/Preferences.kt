package com.elririx.lib.foundation

import android.content.Context
import net.grandcentrix.tray.TrayPreferences

/**
 * The foundation library's own preferences module.
 */
class Preferences(ctx: Context) : TrayPreferences(ctx, "FoundationModule", 1)
