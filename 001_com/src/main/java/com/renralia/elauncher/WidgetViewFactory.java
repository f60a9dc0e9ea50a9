package com.renralia.elauncher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renralia.elauncher.view.WeatherClockView;

/**
 * Builds the view of a launcher widget item. The launcher has one widget, the weather clock.
 */
class WidgetViewFactory {
    static View createView(ELauncher launcher, ViewGroup parent, LayoutInflater inflater, int appWidgetId) {
        return WeatherClockView.inflate(launcher, parent, inflater);
    }
}
