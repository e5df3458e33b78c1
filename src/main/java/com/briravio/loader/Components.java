/*
 * Builds ad components by type and defines the shapes they share. create chooses an interstitial
 * factory for types below 2 and a banner factory otherwise, sets the type on it, and wraps
 * whatever the factory builds in a BaseView. ComponentBase holds the context, listener, type and
 * unit id that every subclass reads. ViewComponent and LayoutComponent are the builders.
 * ScreenComponent and LayoutAwareComponent are what gets loaded and shown.
 */
package com.briravio.loader;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The ads registry and the component types that it builds. BaseComponent extends this class, so
 * its nested types are these same ones under either name.
 */
public class Components {

    /**
     * Builds, through AdMobFactory, the component for the type: an interstitial for 0 and 1, a
     * banner for 2 and 3.
     */
    public BaseView create(Activity activity, int type) {
        // Any type below 2 gives an interstitial, negatives included; any other value, for example
        // 7, gives a banner.
        if (type < 2) {
            ViewComponent factory = new AdMobFactory.InterstitialFactory(activity);
            // The type is assigned before factory.create() runs, so whatever create builds can
            // depend on it.
            factory.type = type;
            return new BaseView(factory.create());
        }
        LayoutComponent factory = new AdMobFactory.BannerFactory(activity);
        factory.type = type;
        return new BaseView(factory.create());
    }

    /** A built component, as the registry hands it out. */
    public static class BaseView {
        private final ComponentBase component;

        public BaseView(ComponentBase component) {
            this.component = component;
        }

        public void setListener(AbstractListener listener) {
            // Forwards to the wrapped component, so the listener is attached to the object that
            // fires the events.
            component.setListener(listener);
        }

        public ComponentBase getComponent() {
            return component;
        }
    }

    /** Keeps the context, the listener, the type and the ad unit id. */
    public abstract static class ComponentBase {
        protected Context context;
        protected AbstractListener listener;
        protected int type;
        protected String adUnitId;

        public ComponentBase(Context context) {
            this.context = context;
        }

        public void setListener(AbstractListener listener) {
            this.listener = listener;
        }

        public void setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /** Binds the component to the activity that it is shown in. */
        public void attach(Activity activity) {
            // Replaces the construction context, so later preference and resource reads in
            // resolveId go through the activity.
            this.context = activity;
        }

        /** The unit id stored under key in the default preferences, else the string resource. */
        protected String resolveId(String key, int resId) {
            // A stored value wins even when it is empty. The resource string is read on every
            // call, because it is passed as the default argument before getString runs.
            return PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(key, context.getString(resId));
        }
    }

    /** Builds full-screen components. */
    public abstract static class ViewComponent extends ComponentBase {
        public ViewComponent(Context context) {
            super(context);
        }

        public abstract ComponentBase create();

        public abstract ScreenComponent createScreen();

        protected abstract String getUnitId();
    }

    /** Builds components that stand in a layout. */
    public abstract static class LayoutComponent extends ComponentBase {
        public LayoutComponent(Context context) {
            super(context);
        }

        public abstract ComponentBase create();

        public abstract LayoutAwareComponent createLayout();

        protected abstract String getUnitId();
    }

    /** A component that is loaded, then shown over an activity. */
    public abstract static class ScreenComponent extends ComponentBase {
        public ScreenComponent(Context context) {
            super(context);
        }

        public abstract boolean isReady();

        public abstract void load();

        public abstract void show(Activity activity);
    }

    /** A component whose view is placed in a layout. */
    public abstract static class LayoutAwareComponent extends ComponentBase {
        private View view;

        public LayoutAwareComponent(Context context) {
            super(context);
        }

        public abstract View createView();

        /** Makes the view once; the listener then hears that the component is shown. */
        public View getView() throws Exception {
            // The null check makes createView and onShow happen once. If createView throws, view
            // stays null, onShow is not fired, and the next call tries again.
            if (view == null) {
                view = createView();
                if (listener != null) {
                    // The listener is optional, so a component without one still builds its view.
                    listener.onShow(this);
                }
            }
            return view;
        }

        /** Full width, at the bottom of the RelativeLayout that holds it. */
        public RelativeLayout.LayoutParams getLayoutParams() {
            // Returns a new params object on every call, so a caller can change its copy without
            // affecting later ones.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            return params;
        }
    }
}
