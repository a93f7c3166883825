/*
 * Exposes a static facade in which nearly every public method first builds a debug message from
 * its arguments and hands it to l.a with Log.DEBUG and the tag "Smartlook", then forwards the same
 * arguments unchanged to the one shared object held in manager. Configuration arrives either as a
 * SetupOptions object, which can be assembled step by step with SetupOptionsBuilder, or through
 * the many setup and setupAndStartRecording overloads. Those overloads all collapse into a single
 * six-argument or five-argument manager.a call, with any omitted settings filled by null or false.
 * Timed custom events follow a start, then stop or cancel sequence keyed by the identifier string
 * that a start overload returns. Starting and stopping recording are gated by boolean checks on
 * manager and a_2 before anything is triggered.
 */
package com.cyvazo.sdk.smartlook;

import a.b.a.a.b;
import a.b.a.a.f.a_2;
import a.b.a.a.i.l;
import a.b.a.a.i.o;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cyvazo.sdk.smartlook.analytics.event.annotations.EventTrackingMode;
import com.cyvazo.sdk.smartlook.analytics.video.model.annotation.ViewState;
import com.cyvazo.sdk.smartlook.analytics.video.model.annotation.ViewType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main entry point for Smartlook SDK.
 */
public final class Smartlook {

    /**
     * Options for setup of Smartlook SDK.
     */
    public static class SetupOptions {

        /**
         * Passed through exactly as given: neither this holder nor setup checks it for null,
         * emptiness or format before it reaches manager.a.
         */
        public String smartlookAPIKey;

        /**
         * Null by default. setup(SetupOptions) forwards it as is, so a null here reaches manager
         * as the Activity argument, the same as in the setup overloads that take no Activity.
         */
        public Activity activity = null;

        /**
         * Primitive, so it can only be true or false. The setup overloads without an experimental
         * parameter pass the same false default.
         */
        public boolean experimental = false;
        /**
         * Boxed Integer rather than int, so null can stand for "no frame rate given". setup
         * forwards the value unchanged, so a null here reaches manager.a as null, while the
         * int-taking overloads always pass a concrete value.
         */
        public Integer fps = null;

        /**
         * Null means no rendering mode was given. This is the same null that the setup overloads
         * without a renderingMode parameter pass in this position.
         */
        @RenderingMode
        public String renderingMode = null;

        /**
         * Always forwarded together with renderingMode. Nothing here stops an option from being
         * set while renderingMode stays null, so any such pairing rule is up to manager.
         */
        @RenderingModeOption
        public String renderingModeOption = null;

        /**
         * Copies every argument straight into the public fields with no validation. The fields
         * stay public and mutable, so a caller can still change them after construction and before
         * handing the object to setup.
         */
        public SetupOptions(String smartlookAPIKey, Activity activity, boolean experimental, Integer fps,
                            @RenderingMode String renderingMode, @RenderingModeOption String renderingModeOption) {
            this.smartlookAPIKey = smartlookAPIKey;
            this.activity = activity;
            this.experimental = experimental;
            this.fps = fps;
            this.renderingMode = renderingMode;
            this.renderingModeOption = renderingModeOption;
        }
    }

    /**
     * Mirrors SetupOptions field for field with the same defaults and needs only the API key up
     * front. Every setter returns this so calls can be chained. For example, new
     * SetupOptionsBuilder(key).setFps(30).setExperimental(true).build() yields fps 30 and
     * experimental true, while activity, renderingMode and renderingModeOption stay null.
     */
    public static class SetupOptionsBuilder {

        public String smartlookAPIKey;

        public Activity activity = null;

        public boolean experimental = false;
        public Integer fps = null;

        @RenderingMode
        public String renderingMode = null;

        @RenderingModeOption
        public String renderingModeOption = null;

        /**
         * The key is the only value set here; every other field keeps its declared default until a
         * setter or a direct field write changes it.
         */
        public SetupOptionsBuilder(String smartlookAPIKey) {
            this.smartlookAPIKey = smartlookAPIKey;
        }

        /**
         * Each call creates a new SetupOptions from the values present at that moment, so a
         * builder can be reused and later setter calls do not alter objects already built. The
         * Activity reference is shared with the built object, not copied.
         */
        public SetupOptions build() {
            return new SetupOptions(smartlookAPIKey, activity, experimental, fps, renderingMode, renderingModeOption);
        }

        public SetupOptionsBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public SetupOptionsBuilder setExperimental(boolean experimental) {
            this.experimental = experimental;
            return this;
        }

        /**
         * Takes a primitive int that Java boxes into the Integer field. Once this setter has been
         * called, the chained setters can no longer produce a null fps; only a direct write to the
         * public field can put null back.
         */
        public SetupOptionsBuilder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        /**
         * Stores the value as given, without checking it against renderingModeOption or for null.
         */
        public SetupOptionsBuilder setRenderingMode(@RenderingMode String renderingMode) {
            this.renderingMode = renderingMode;
            return this;
        }

        /**
         * Stored independently of renderingMode; build passes both through unchanged in adjacent
         * argument positions.
         */
        public SetupOptionsBuilder setRenderingModeOption(@RenderingModeOption String renderingModeOption) {
            this.renderingModeOption = renderingModeOption;
            return this;
        }

    }

    /**
     * Every forwarding method below reads this one static instance. It is assigned from a_2.A()
     * during class initialization, so the first call of any static method of Smartlook, or the
     * first read of this field, triggers that call; using only the nested option classes does not.
     */
    public static final b manager = a_2.A();

    // Overloads without any effect.
    public static void noOp(Bundle bundle, Boolean flag) {}

    public static void noOp(String value) {}

    public static void noOp(String first, String second, Boolean flag) {}

    public static void noOp(JSONObject object, Boolean flag) {}

    /**
     * Cancel timed event with the specified eventId.
     * <p>
     * This method only makes sense to call if you called {@link Smartlook#startTimedCustomEvent(String)} previously.
     *
     * @param eventId identifier of the timed event returned when the event was started
     * @param reason  reason of the cancellation
     * @see #startTimedCustomEvent(String)
     */
    public static void cancelTimedCustomEvent(String eventId, String reason) {
        // The message string is built eagerly at the call site, so toString runs on every argument
        // each time, whatever l.a then does with the message. All sibling methods follow the same
        // pattern.
        l.a(Log.DEBUG, "Smartlook", "cancelTimedCustomEvent() called with: eventId = [" + eventId + "], reason = [" + reason + "]");
        // No check here that eventId came from a startTimedCustomEvent call; the pair goes
        // straight to manager.a(String, String), and any lookup of the event is left to manager.
        manager.a(eventId, reason);
    }

    /**
     * Cancel timed event with the specified eventId.
     * <p>
     * This method only makes sense to call if you called {@link Smartlook#startTimedCustomEvent(String, Bundle)} previously.
     *
     * @param eventId         identifier of the timed event returned when the event was started
     * @param reason          reason of the cancellation
     * @param eventProperties {@link Bundle} with string based {@link Bundle} properties
     * @see #startTimedCustomEvent(String,Bundle)
     */
    public static void cancelTimedCustomEvent(String eventId, String reason, Bundle eventProperties) {
        l.a(Log.DEBUG, "Smartlook", "cancelTimedCustomEvent() called with: eventId = [" + eventId + "], reason = [" + reason + "], bundle = [" + eventProperties + "]");
        // The static type Bundle selects the Bundle overload of manager.a, so even a null
        // eventProperties is routed there rather than to the String or JSONObject version.
        manager.a(eventId, reason, eventProperties);
    }

    /**
     * Cancel timed event with the specified eventId.
     * <p>
     * This method only makes sense to call if you called {@link Smartlook#startTimedCustomEvent(String, String)} previously.
     *
     * @param eventId         identifier of the timed event returned when the event was started
     * @param reason          reason of the cancellation
     * @param eventProperties custom JSON string to set custom event properties
     * @see #startTimedCustomEvent(String,String)
     */
    public static void cancelTimedCustomEvent(String eventId, String reason, String eventProperties) {
        l.a(Log.DEBUG, "Smartlook", "cancelTimedCustomEvent() called with: eventId = [" + eventId + "], reason = [" + reason + "], eventProperties = [" + eventProperties + "]");
        // The properties stay raw text and are not parsed here, so this overload cannot raise
        // JSONException itself, unlike the four-argument overload that declares it.
        manager.a(eventId, reason, eventProperties);
    }

    /**
     * Cancel timed event with the specified eventId.
     * <p>
     * This method only makes sense to call if you called {@link Smartlook#startTimedCustomEvent(String, String, String)} previously.
     *
     * @param eventId     identifier of the timed event returned when the event was started
     * @param reason      reason of the cancellation
     * @param propertyKey identifier of custom property for event
     * @param eventValue  value of custom property for event
     * @see #startTimedCustomEvent(String,String,String)
     */
    public static void cancelTimedCustomEvent(String eventId, String reason, String propertyKey, String eventValue) throws JSONException {
        // This overload writes its message with Log.d directly instead of going through l.a, so
        // its output goes straight to the Android log under the "Smartlook" tag.
        Log.d("Smartlook", "cancelTimedCustomEvent() called with: eventId = [" + eventId + "], reason = [" + reason + "], key = [" + propertyKey + "], value = [" + eventValue + "]");
        // The throws clause forces callers to catch or declare JSONException even when key and
        // value are plain strings.
        manager.a(eventId, reason, propertyKey, eventValue);
    }

    /**
     * Cancel timed event with the specified eventId.
     * <p>
     * This method only makes sense to call if you called {@link Smartlook#startTimedCustomEvent(String, JSONObject)} previously.
     *
     * @param eventId         identifier of the timed event returned when the event was started
     * @param reason          reason of the cancellation
     * @param eventProperties custom JSON object to set custom event properties
     * @see #startTimedCustomEvent(String,JSONObject)
     */
    public static void cancelTimedCustomEvent(String eventId, String reason, JSONObject eventProperties) {
        l.a(Log.DEBUG, "Smartlook", "cancelTimedCustomEvent() called with: eventId = [" + eventId + "], reason = [" + reason + "], eventProperties = [" + eventProperties + "]");
        // Routed by the JSONObject static type; a null argument still reaches the JSONObject
        // overload of manager.a.
        manager.a(eventId, reason, eventProperties);
    }

    /**
     * Change where session data will be sent.
     *
     * @param server identifier of the target server
     * @see Smartlook#isRecording()
     * @see Smartlook#startRecording()
     * @see Smartlook#stopRecording()
     */
    public static void changeServer(int server) {
        // The int goes on unchanged, with no range or membership check here, so manager.a(int)
        // alone decides which server values are meaningful.
        l.a(Log.DEBUG, "Smartlook", "changeServer() called with: server = [" + server + "]");
        manager.a(server);
    }

    /**
     * Set logging aspects during whole Smartlook session recording
     *
     * @param debugLoggingAspectsToAdd integer values of aspects you want to log
     */
    public static void debugLoggingAspects(List<Integer> debugLoggingAspectsToAdd) {
        // Together with setEventTrackingMode and the log-listener pair, this is one of the few
        // methods that skip the debug message; the list, including null or an empty list, is
        // forwarded as is.
        manager.a(debugLoggingAspectsToAdd);
    }

    /**
     * Display identifiers of views when selecting them (whitelisting or blacklisting)
     *
     * @param debug true if you want to show identifiers of views, false if don't
     * @see #registerWhitelistedView(View)
     * @see #registerBlacklistedView(View)
     */
    public static void debugSelectors(boolean debug) {
        l.a(Log.DEBUG, "Smartlook", "debugSelectors() called with: enabled = [" + debug + "]");
        // The flag is handed to manager.a(boolean); the companion query isDebugSelectorsEnabled
        // reads manager.d(), and this class keeps no copy of its own.
        manager.a(debug);
    }

    /**
     * Call this method to enable/disable crashlytics
     *
     * @param enable true if you want to enable crashlytics, false if don't
     */
    public static void enableCrashlytics(boolean enable) {
        l.a(Log.DEBUG, "Smartlook", "enableCrashlytics() called with: enable = [" + enable + "]");
        // Forwarded to manager.b(boolean). The name b is shared by several overloads here (int,
        // String, View, Class, List), and the boolean static type is what selects this one.
        manager.b(enable);
    }

    /**
     * Method to retrieve Dashboard URL for currently running Session.
     *
     * @return a URL to see Dashboard of currently running Session, null if there is no running Session
     */
    public static String getDashboardSessionUrl() {
        l.a(Log.DEBUG, "Smartlook", "getDashboardSessionUrl() called");
        // Does not go through manager. o.I() is evaluated twice: the first result decides between
        // null and a URL, and the second supplies the object whose getPlayUrl() value is returned.
        if (o.I() != null)
            return o.I().getPlayUrl();
        else
            return null;
    }

    /**
     * Checks if debug selectors are enabled
     *
     * @return true if enabled or false if disabled
     * @see #debugSelectors(boolean)
     */
    public static boolean isDebugSelectorsEnabled() {
        l.a(Log.DEBUG, "Smartlook", "isDebugSelectorsEnabled() called");
        // Returns manager.d() directly, with no caching, so each call reflects manager's current
        // answer.
        return manager.d();
    }

    /**
     * If fullscreen sensitive mode active,
     * it'll redact every sensitive data based only on views registered as whitelisted ones
     *
     * @return true if isFullscreenSensitiveModeActive, otherwise false
     */
    public static boolean isFullscreenSensitiveModeActive() {
        l.a(Log.DEBUG, "Smartlook", "isFullscreenSensitiveModeActive() called");
        // Read fresh from manager.e() on every call; startFullscreenSensitiveMode and
        // stopFullscreenSensitiveMode call manager.i() and manager.k() respectively.
        return manager.e();
    }

    /**
     * Method to retrieve running status of Smartlook SDK.
     *
     * @return true - if SDK is running;
     * false - if SDK is stopped.
     */
    public static boolean isRecording() {
        l.a(Log.DEBUG, "Smartlook", "isRecording() called");
        // The answer comes only from manager.f(). startRecording and stopRecording gate on
        // manager.g() instead, which is a separate call.
        return manager.f();
    }

    /**
     * Register View of the specified class as blacklisted for screenshotting purposes
     * it means that all views of the specified class will be blocked.
     * You can register views to whitelist by {@link Smartlook#registerWhitelistedView(View)} method.
     * <p>
     * You can change the color of blocked items via {@link Smartlook#setBlacklistedItemsColor(int)}
     *
     * @param viewClass Class of {@link View}, e.g. RelativeLayout.class
     * @see Smartlook#registerBlacklistedViews(List)
     * @see Smartlook#unregisterBlacklistedClass(Class)
     * @see Smartlook#unregisterBlacklistedClasses(List)
     * @see Smartlook#registerWhitelistedView(View)
     * @see Smartlook#registerWhitelistedViews(List)
     * @see Smartlook#setBlacklistedItemsColor(int)
     * @see Smartlook#isFullscreenSensitiveModeActive()
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#stopFullscreenSensitiveMode()
     */
    public static void registerBlacklistedClass(Class viewClass) {
        l.a(Log.DEBUG, "Smartlook", "registerBlacklistedClass() called with: blacklistedClass = [" + viewClass + "]");
        // The raw Class parameter accepts any class, not only View subclasses, and nothing here
        // checks the type. The matching removal, unregisterBlacklistedClass, goes to
        // manager.b(Class), not manager.a.
        manager.a(viewClass);
    }

    /**
     * Registers the list of specified classes of {@link View} as blacklisted for screenshotting purposes.
     * On the other hand, you can use whitelisted views
     * to redact all data on the screen, except views added to whitelist.
     * You can register views to whitelist by {@link Smartlook#registerWhitelistedView(View)} method.
     *
     * @param viewClasses A list of specific View classes, e.g. RelativeLayout.class
     * @see Smartlook#registerBlacklistedClass(Class)
     * @see Smartlook#unregisterBlacklistedClass(Class)
     * @see Smartlook#unregisterBlacklistedClasses(List)
     * @see Smartlook#registerWhitelistedView(View)
     * @see Smartlook#registerWhitelistedViews(List)
     * @see Smartlook#setBlacklistedItemsColor(int)
     * @see Smartlook#isFullscreenSensitiveModeActive()
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#stopFullscreenSensitiveMode()
     */
    public static void registerBlacklistedClasses(List<Class<?>> viewClasses) {
        l.a(Log.DEBUG, "Smartlook", "registerBlacklistedClasses() called with: blacklistedClasses = [" + viewClasses + "]");
        // Resolves to the one-argument List overload of manager.b. Because Java erases List
        // element types, manager cannot declare a second one-argument List overload named b, which
        // is why the View, Integer and Class lists each reach a differently named method.
        manager.b(viewClasses);
    }

    /**
     * Registers {@link View} as blacklisted for screenshotting purposes.
     * <p>
     * You can change the color of blocked items via {@link Smartlook#setBlacklistedItemsColor(int)}
     * On the other hand, you can use whitelisted views to redact all data on the screen, except views added to whitelist.
     * You can register views to whitelist by {@link Smartlook#registerWhitelistedView(View)} method.
     *
     * @param view View which will be registered to black list
     * @see Smartlook#registerBlacklistedViews(List)
     * @see Smartlook#registerBlacklistedClass(Class)
     * @see Smartlook#unregisterBlacklistedClass(Class)
     * @see Smartlook#unregisterBlacklistedClasses(List)
     * @see Smartlook#registerWhitelistedView(View)
     * @see Smartlook#registerWhitelistedViews(List)
     * @see Smartlook#setBlacklistedItemsColor(int)
     * @see Smartlook#isFullscreenSensitiveModeActive()
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#stopFullscreenSensitiveMode()
     */
    public static void registerBlacklistedView(View view) {
        l.a(Log.DEBUG, "Smartlook", "registerBlacklistedView() called with: blacklistedView = [" + view + "]");
        // Goes to manager.a(View). The removal counterpart, unregisterBlacklistedView, calls
        // manager.c(View), so register and unregister do not share a method name.
        manager.a(view);
    }

    /**
     * Register Views to blacklist for screenshotting purposes.
     * <p>
     * You can change the color of blocked items via {@link Smartlook#setBlacklistedItemsColor(int)}
     * On the other hand, you can use whitelisted views to redact all data on the screen, except views added to whitelist.
     * You can register views to whitelist by {@link Smartlook#registerWhitelistedView(View)} method.
     *
     * @param views Views which will be registered to black list
     * @see Smartlook#registerBlacklistedView(View)
     * @see Smartlook#registerBlacklistedClass(Class)
     * @see Smartlook#unregisterBlacklistedClass(Class)
     * @see Smartlook#unregisterBlacklistedClasses(List)
     * @see Smartlook#registerWhitelistedView(View)
     * @see Smartlook#registerWhitelistedViews(List)
     * @see Smartlook#setBlacklistedItemsColor(int)
     * @see Smartlook#isFullscreenSensitiveModeActive()
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#stopFullscreenSensitiveMode()
     */
    public static void registerBlacklistedViews(List<View> views) {
        l.a(Log.DEBUG, "Smartlook", "registerBlacklistedViews() called with: blacklistedViews = [" + views + "]");
        // manager.c receives the whole list in one call. The single-View unregister also uses the
        // name c but with a View argument, so the static type here, List<View>, decides which of
        // the two runs.
        manager.c(views);
    }

    /**
     * Register listener to SDK's log messages.
     * <p>
     * You can unregister the listener with method {@link Smartlook#unregisterLogListener()}
     *
     * @param listener LogListener
     * @see Smartlook#unregisterLogListener()
     */
    public static void registerLogListener(LogListener listener) {
        // No debug message is built for the listener calls. Only one argument form exists, and
        // unregisterLogListener takes no argument, so this class offers no way to remove one
        // particular listener.
        manager.a(listener);
    }

    /**
     * Marks view as whitelisted, which means that when you turn on fullscreen sensitive mode,
     * which redact every sensitive data from screenshots, those views will be visible.
     * <p>
     * Whitelisted views are only visible if you previously turned on fullscreen sensitive mode by
     * {@link Smartlook#startFullscreenSensitiveMode()} method.
     * You can register the whole list of views as whitelisted by {@link Smartlook#registerWhitelistedViews(List)}
     *
     * @param view View that should be marked as safe (they will be visible)
     * @see Smartlook#registerWhitelistedViews(List)
     * @see Smartlook#unregisterWhitelistedView(View)
     * @see Smartlook#unregisterWhitelistedViews(List)
     * @see Smartlook#isFullscreenSensitiveModeActive()
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#stopFullscreenSensitiveMode()
     */
    public static void registerWhitelistedView(View view) {
        l.a(Log.DEBUG, "Smartlook", "registerWhitelistedView() called with: whitelistedView = [" + view + "]");
        // Whitelisting a single view goes to manager.b(View), while blacklisting goes to
        // manager.a(View); swapping the two calls would flip the meaning.
        manager.b(view);
    }

    /**
     * Marks views as whitelisted, which means that when you turn on fullscreen sensitive mode,
     * which redact every sensitive data from screenshots, those views will be visible.
     * <p>
     * Whitelisted views are only visible if you previously turned on fullscreen sensitive mode by
     * {@link Smartlook#startFullscreenSensitiveMode()} method.
     * You can register the single view as whitelisted by {@link Smartlook#registerWhitelistedView(View)}
     *
     * @param views Views to be registered as whitelisted ones
     * @see Smartlook#registerWhitelistedView(View)
     * @see Smartlook#unregisterWhitelistedView(View)
     * @see Smartlook#unregisterWhitelistedViews(List)
     * @see Smartlook#isFullscreenSensitiveModeActive()
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#stopFullscreenSensitiveMode()
     */
    public static void registerWhitelistedViews(List<View> views) {
        l.a(Log.DEBUG, "Smartlook", "registerWhitelistedViews() called with: whitelistedViews = [" + views + "]");
        // manager.d with a List<View> whitelists; manager.d with a single View
        // (unregisterWhitelistedView) removes a whitelisting, so the static argument type decides
        // between opposite effects.
        manager.d(views);
    }

    /**
     * Removes all global (custom) event properties from recording session.
     *
     * @see #setGlobalEventProperties(Bundle, boolean)
     * @see #setGlobalEventProperties(String, boolean)
     * @see #setGlobalEventProperties(JSONObject, boolean)
     */
    public static void removeAllGlobalEventProperties() {
        l.a(Log.DEBUG, "Smartlook", "removeAllGlobalEventProperties() called");
        // Uses the no-argument manager.h(); trackCustomEvent(String) uses manager.h(String), so
        // adding or dropping an argument changes which action runs.
        manager.h();
    }

    /**
     * Removes global (custom) event property from recording session by its key.
     *
     * @param key key of custom event property
     * @see #setGlobalEventProperties(Bundle, boolean)
     * @see #setGlobalEventProperties(String, boolean)
     * @see #setGlobalEventProperties(JSONObject, boolean)
     * @see #setGlobalEventProperty(String, String, boolean)
     */
    public static void removeGlobalEventProperty(String key) {
        l.a(Log.DEBUG, "Smartlook", "removeGlobalEventProperty() called with: key = [" + key + "]");
        // manager.b with a String removes the property with that key; the same name b with other
        // argument types is used for colors, crash reporting, whitelisted views and class lists.
        manager.b(key);
    }

    /**
     * Set the color of blacklisted (censored) items
     *
     * @param color color to replace blocked items
     */
    public static void setBlacklistedItemsColor(int color) {
        l.a(Log.DEBUG, "Smartlook", "setBlacklistedItemsColor() called with: color = [" + color + "]");
        // The int is forwarded unchanged; no conversion or range check takes place here.
        manager.b(color);
    }

    /**
     * Sets event tracking mode for all events
     *
     * @param eventTrackingMode method of tracking events, one of {@link EventTrackingMode} values
     */
    public static void setEventTrackingMode(@EventTrackingMode String eventTrackingMode) {
        // No debug message here. The value is expected to be one of the EventTrackingMode
        // constants, but nothing in this method enforces that at runtime.
        manager.c(eventTrackingMode);
    }

    /**
     * Set custom properties for every event during whole session
     *
     * @param globalEventProperties global properties of the recording session in format of Bundle
     * @param immutable             flag whether the global event properties are immutable
     * @see #removeAllGlobalEventProperties()
     * @see #removeGlobalEventProperty(String)
     * @see #setGlobalEventProperties(String, boolean)
     * @see #setGlobalEventProperties(JSONObject, boolean)
     */
    public static void setGlobalEventProperties(Bundle globalEventProperties, boolean immutable) throws JSONException {
        l.a(Log.DEBUG, "Smartlook", "setGlobalEventProperties() called with: globalEventProperties = [" + globalEventProperties + "], immutable = [" + immutable + "]");
        // The throws clause forces callers to handle JSONException. The String overload below
        // declares none, even though it passes the same two-value shape to manager.a.
        manager.a(globalEventProperties, immutable);
    }

    /**
     * Set custom properties for every event during whole session
     *
     * @param globalEventProperties global properties of the recording session in format of JSON string
     * @param immutable             flag whether the global event properties are immutable
     * @see #removeAllGlobalEventProperties()
     * @see #removeGlobalEventProperty(String)
     * @see #setGlobalEventProperties(Bundle, boolean)
     * @see #setGlobalEventProperties(JSONObject, boolean)
     */
    public static void setGlobalEventProperties(String globalEventProperties, boolean immutable) {
        l.a(Log.DEBUG, "Smartlook", "setGlobalEventProperties() called with: globalEventProperties = [" + globalEventProperties + "], immutable = [" + immutable + "]");
        // Routed by the String static type to manager.a(String, boolean). The text is not parsed
        // here.
        manager.a(globalEventProperties, immutable);
    }

    /**
     * Set custom properties for every event during whole session
     *
     * @param globalEventProperties global properties of the recording session in format of JSONObject
     * @param immutable             flag whether the global event properties are immutable
     * @see #removeAllGlobalEventProperties()
     * @see #removeGlobalEventProperty(String)
     * @see #setGlobalEventProperties(Bundle, boolean)
     * @see #setGlobalEventProperties(String, boolean)
     */
    public static void setGlobalEventProperties(JSONObject globalEventProperties, boolean immutable) throws JSONException {
        l.a(Log.DEBUG, "Smartlook", "setGlobalEventProperties() called with: globalEventProperties = [" + globalEventProperties + "], immutable = [" + immutable + "]");
        // Selects manager.a(JSONObject, boolean) by static type; like the Bundle form, it declares
        // JSONException.
        manager.a(globalEventProperties, immutable);
    }

    /**
     * Set an item into global (custom) event properties for recording session.
     *
     * @param key       identifier of custom global event property
     * @param value     custom event property in String type
     * @param immutable flag whether the global event property is immutable
     * @see #removeAllGlobalEventProperties()
     * @see #removeGlobalEventProperty(String)
     * @see #setGlobalEventProperties(Bundle, boolean)
     * @see #setGlobalEventProperties(String, boolean)
     * @see #setGlobalEventProperties(JSONObject, boolean)
     */
    public static void setGlobalEventProperty(String key, String value, boolean immutable) throws JSONException {
        l.a(Log.DEBUG, "Smartlook", "setGlobalEventProperty() called with: key = [" + key + "], value = [" + value + "], immutable = [" + immutable + "]");
        // Reaches the three-argument manager.a(String, String, boolean), which is distinct from
        // the four-String cancel overload by both count and type.
        manager.a(key, value, immutable);
    }

    /**
     * Sets referrer and its source
     *
     * @param referrer referrer value (e.g. referrer.example)
     * @param source   referrer source (e.g. organic)
     */
    public static void setReferrer(String referrer, String source) {
        l.a(Log.DEBUG, "Smartlook", "setReferrer() called with: referrer = [" + referrer + "], source = [" + source + "]");
        // Handled by o.a instead of manager, so this call does not go through the shared manager
        // instance at all.
        o.a(referrer, source);
    }

    /**
     * Method to set session image capture mode
     *
     * @param renderingMode capture mode used during session recording
     * @see Smartlook#setRenderingMode(String, String)
     * @see Smartlook#setup(String, Activity, String)
     * @see Smartlook#setup(String, Activity, String, String)
     * @see Smartlook#setup(String, Activity, boolean, int, String)
     * @see Smartlook#setup(String, Activity, boolean, int, String, String)
     * @see Smartlook#setup(String, String)
     * @see Smartlook#setup(String, String, String)
     * @see Smartlook#setupAndStartRecording(String, String)
     * @see Smartlook#setupAndStartRecording(String, String, String)
     * @see Smartlook#setupAndStartRecording(String, int, String)
     * @see Smartlook#setupAndStartRecording(String, boolean, int, String)
     * @see Smartlook#setupAndStartRecording(String, int, String, String)
     * @see Smartlook#setupAndStartRecording(String, boolean, int, String, String)
     */
    public static void setRenderingMode(@RenderingMode String renderingMode) {
        l.a(Log.DEBUG, "Smartlook", "setRenderingMode() called with: renderingMode = [" + renderingMode + "]");
        // The (String) cast is required: manager has b(String, Bundle), b(String, JSONObject) and
        // b(String, String), so a bare null would be ambiguous and fail to compile. The cast
        // selects the String form with no option.
        manager.b(renderingMode, (String) null);
    }

    /**
     * Method to set session image capture mode plus rendering mode option, which
     * gives you additional tweak to adjust image rendering process.
     *
     * @param renderingMode       capture mode used during session recording
     * @param renderingModeOption capture option used during session recording
     * @see Smartlook#setRenderingMode(String)
     * @see Smartlook#setup(String, Activity, String)
     * @see Smartlook#setup(String, Activity, String, String)
     * @see Smartlook#setup(String, Activity, boolean, int, String)
     * @see Smartlook#setup(String, Activity, boolean, int, String, String)
     * @see Smartlook#setup(String, String)
     * @see Smartlook#setup(String, String, String)
     * @see Smartlook#setupAndStartRecording(String, String)
     * @see Smartlook#setupAndStartRecording(String, String, String)
     * @see Smartlook#setupAndStartRecording(String, int, String)
     * @see Smartlook#setupAndStartRecording(String, boolean, int, String)
     * @see Smartlook#setupAndStartRecording(String, int, String, String)
     * @see Smartlook#setupAndStartRecording(String, boolean, int, String, String)
     */
    public static void setRenderingMode(@RenderingMode String renderingMode, @RenderingModeOption String renderingModeOption) {
        l.a(Log.DEBUG, "Smartlook", "setRenderingMode() called with: renderingMode = [" + renderingMode + "], renderingModeOption = [" + renderingModeOption + "]");
        // Both values are forwarded unchanged. setRenderingMode(mode) is equivalent to calling
        // this overload with a null option.
        manager.b(renderingMode, renderingModeOption);
    }

    /**
     * Set a custom identifier for the user.
     *
     * @param identifier CAN contain UNIQUE identifier of the user (e.g. ID from your database).
     *                   DO NOT use any personal information (like credit card number,
     *                   address, ...), everything is captured in screenshots
     */
    public static void setUserIdentifier(String identifier) {
        l.a(Log.DEBUG, "Smartlook", "setUserIdentifier() called with: identifier = [" + identifier + "]");
        // The single-String manager.e stores the identifier. manager.e with two Strings stops a
        // timed event, and with three it tracks navigation, so the argument count matters.
        manager.e(identifier);
    }

    /**
     * Set custom identifier for current user and custom session properties.
     *
     * @param identifier        identifier of current user -- same rules apply as for {@link #setUserIdentifier(String)}
     * @param sessionProperties new session properties
     * @see Smartlook#setUserIdentifier(String)
     */
    public static void setUserIdentifier(String identifier, Bundle sessionProperties) {
        l.a(Log.DEBUG, "Smartlook", "setUserIdentifier() called with: identifier = [" + identifier + "], sessionProperties = [" + sessionProperties + "]");
        // Selected by the Bundle type: manager.a(String, Bundle). This is distinct from
        // manager.a(String, String), which cancels a timed event.
        manager.a(identifier, sessionProperties);
    }

    /**
     * Set custom identifier for current user and custom session properties.
     *
     * @param identifier        identifier of current user -- same rules apply as for {@link #setUserIdentifier(String)}
     * @param sessionProperties new session properties in JSON format as string
     * @see Smartlook#setUserIdentifier(String)
     */
    public static void setUserIdentifier(String identifier, String sessionProperties) {
        l.a(Log.DEBUG, "Smartlook", "setUserIdentifier() called with: identifier = [" + identifier + "], sessionProperties = [" + sessionProperties + "]");
        // This goes to manager.c, not manager.a, because manager.a(String, String) is what
        // cancelTimedCustomEvent(eventId, reason) calls. Routing JSON-text properties there would
        // cancel an event instead of setting the identifier.
        manager.c(identifier, sessionProperties);
    }

    /**
     * Set custom identifier for current user and custom session properties.
     *
     * @param identifier        identifier of current user -- same rules apply as for {@link #setUserIdentifier(String)}
     * @param sessionProperties new session properties
     * @see Smartlook#setUserIdentifier(String)
     */
    public static void setUserIdentifier(String identifier, JSONObject sessionProperties) {
        l.a(Log.DEBUG, "Smartlook", "setUserIdentifier() called with: identifier = [" + identifier + "], sessionProperties = [" + sessionProperties + "]");
        // The JSONObject static type selects manager.a(String, JSONObject); a null
        // sessionProperties still lands in this overload.
        manager.a(identifier, sessionProperties);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param options SetupOptions object to setup Smartlook SDK
     */
    public static void setup(final SetupOptions options) {
        // options must be non-null: the message reads its fields before anything is forwarded, so
        // a null options throws NullPointerException here and manager is never reached.
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + options.smartlookAPIKey + "], activity = [" + options.activity + "], experimental = [" + options.experimental + "], fps = [" + options.fps + "], renderingMode = [" + options.renderingMode + "], renderingModeOption = [" + options.renderingModeOption + "]");
        // Fields are passed in a fixed order: key, activity, experimental, fps, renderingMode,
        // renderingModeOption. Every setup overload below fills this same six-slot call.
        manager.a(options.smartlookAPIKey, options.activity, options.experimental, options.fps, options.renderingMode, options.renderingModeOption);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey public API key of your project
     */
    public static void setup(final String smartlookApiKey) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "]");
        // Every omitted setting becomes null, or false for experimental. For example, setup("key")
        // reaches manager.a("key", null, false, null, null, null).
        manager.a(smartlookApiKey, null, false, null, null, null);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey public API key of your project
     * @param activity        {@link Activity} in which's context Smartlook SDK session will run
     */
    public static void setup(final String smartlookApiKey, final Activity activity) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "], activity = [" + activity + "]");
        // Same six slots with only the Activity filled in. Calling setup(key, null) does not
        // compile, because the null matches both the Activity and the String overloads.
        manager.a(smartlookApiKey, activity, false, null, null, null);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey public API key of your project
     * @param fps             {@link Integer} value frame rate per second that will be captured
     */
    public static void setup(final String smartlookApiKey, final int fps) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "], fps = [" + fps + "]");
        // The int is boxed to Integer in the fourth slot. For example, setup("key", 30) reaches
        // manager.a("key", null, false, 30, null, null).
        manager.a(smartlookApiKey, null, false, fps, null, null);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey public API key of your project
     * @param activity        {@link Activity} in which's context Smartlook SDK session will run
     * @param fps             {@link Integer} value frame rate per second that will be captured
     */
    public static void setup(final String smartlookApiKey, final Activity activity, final int fps) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "], activity = [" + activity + "], fps = [" + fps + "]");
        // Activity and fps are both filled in, while experimental stays false and both rendering
        // values stay null.
        manager.a(smartlookApiKey, activity, false, fps, null, null);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey public API key of your project
     * @param renderingMode   rendering mode used during session recording, see {@link RenderingMode}
     */
    public static void setup(final String smartlookApiKey, @RenderingMode final String renderingMode) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "], renderingMode = [" + renderingMode + "]");
        // The String static type picks this overload over setup(String, Activity). For example,
        // setup("key", mode) becomes manager.a("key", null, false, null, mode, null).
        manager.a(smartlookApiKey, null, false, null, renderingMode, null);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey     public API key of your project
     * @param renderingMode       rendering mode used during session recording, see {@link RenderingMode}
     * @param renderingModeOption specific settings for rendering mode, see {@link RenderingModeOption} how to use it
     */
    public static void setup(final String smartlookApiKey, @RenderingMode final String renderingMode, @RenderingModeOption final String renderingModeOption) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "], renderingMode = [" + renderingMode + "], renderingModeOption = [" + renderingModeOption + "]");
        // Only the two rendering slots are filled; the Activity and fps slots stay null.
        manager.a(smartlookApiKey, null, false, null, renderingMode, renderingModeOption);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey public API key of your project
     * @param activity        {@link Activity} in which's context Smartlook SDK session will run
     * @param renderingMode   rendering mode used during session recording, see {@link RenderingMode}
     */
    public static void setup(final String smartlookApiKey, final Activity activity, @RenderingMode final String renderingMode) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "], activity = [" + activity + "], renderingMode = [" + renderingMode + "]");
        // Mode is set and option left null, which is the same pair setRenderingMode(String)
        // produces.
        manager.a(smartlookApiKey, activity, false, null, renderingMode, null);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey     public API key of your project
     * @param activity            {@link Activity} in which's context Smartlook SDK session will run
     * @param renderingMode       rendering mode used during session recording, see {@link RenderingMode}
     * @param renderingModeOption specific settings for rendering mode, see {@link RenderingModeOption} how to use it
     */
    public static void setup(final String smartlookApiKey, final Activity activity, @RenderingMode final String renderingMode, @RenderingModeOption final String renderingModeOption) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "], activity = [" + activity + "], renderingMode = [" + renderingMode + "], renderingModeOption = [" + renderingModeOption + "]");
        // All slots except experimental and fps are supplied; fps stays null rather than 0, so
        // "not given" remains distinguishable.
        manager.a(smartlookApiKey, activity, false, null, renderingMode, renderingModeOption);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey public API key of your project
     * @param experimental    flag if SDK should run its experimental features
     */
    public static void setup(final String smartlookApiKey, final boolean experimental) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "], experimental = [" + experimental + "]");
        // Because the second parameter is a primitive boolean, setup(key, true) can only resolve
        // here and never to the int or reference overloads.
        manager.a(smartlookApiKey, null, experimental, null, null, null);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey public API key of your project
     * @param activity        {@link Activity} in which's context Smartlook SDK session will run
     * @param experimental    flag if SDK should run its experimental features
     */
    public static void setup(final String smartlookApiKey, final Activity activity, final boolean experimental) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "], activity = [" + activity + "], experimental = [" + experimental + "]");
        // Activity and experimental are supplied, with the remaining three slots null.
        manager.a(smartlookApiKey, activity, experimental, null, null, null);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey public API key of your project
     * @param experimental    flag if SDK should run its experimental features
     * @param fps             {@link Integer} value frame rate per second that will be captured
     */
    public static void setup(final String smartlookApiKey, final boolean experimental, final int fps) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "], experimental = [" + experimental + "], fps = [" + fps + "]");
        // Both primitives are supplied. For example, setup("key", true, 30) becomes
        // manager.a("key", null, true, 30, null, null).
        manager.a(smartlookApiKey, null, experimental, fps, null, null);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey public API key of your project
     * @param activity        {@link Activity} in which's context Smartlook SDK session will run
     * @param experimental    flag if SDK should run its experimental features
     * @param fps             {@link Integer} value frame rate per second that will be captured
     */
    public static void setup(final String smartlookApiKey, final Activity activity, final boolean experimental, final int fps) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "], activity = [" + activity + "], experimental = [" + experimental + "], fps = [" + fps + "]");
        // Only the rendering slots stay null.
        manager.a(smartlookApiKey, activity, experimental, fps, null, null);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey public API key of your project
     * @param activity        {@link Activity} in which's context Smartlook SDK session will run
     * @param experimental    flag if SDK should run its experimental features
     * @param fps             {@link Integer} value frame rate per second that will be captured
     * @param renderingMode   rendering mode used during session recording, see {@link RenderingMode}
     */
    public static void setup(final String smartlookApiKey, final Activity activity, final boolean experimental, final int fps, @RenderingMode final String renderingMode) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "], activity = [" + activity + "], experimental = [" + experimental + "], fps = [" + fps + "], renderingMode = [" + renderingMode + "]");
        // Only renderingModeOption stays null in this call.
        manager.a(smartlookApiKey, activity, experimental, fps, renderingMode, null);
    }

    /**
     * Setup Smartlook SDK
     *
     * @param smartlookApiKey     public API key of your project
     * @param activity            {@link Activity} in which's context Smartlook SDK session will run
     * @param experimental        flag if SDK should run its experimental features
     * @param fps                 {@link Integer} value frame rate per second that will be captured
     * @param renderingMode       rendering mode used during session recording, see {@link RenderingMode}
     * @param renderingModeOption specific settings for rendering mode, see {@link RenderingModeOption} how to use it
     */
    public static void setup(final String smartlookApiKey, final Activity activity, final boolean experimental, final int fps, @RenderingMode final String renderingMode, @RenderingModeOption final String renderingModeOption) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + smartlookApiKey + "], activity = [" + activity + "], experimental = [" + experimental + "], fps = [" + fps + "], renderingMode = [" + renderingMode + "], renderingModeOption = [" + renderingModeOption + "]");
        // Every slot is supplied explicitly, making this call identical to setup(SetupOptions)
        // with the same values.
        manager.a(smartlookApiKey, activity, experimental, fps, renderingMode, renderingModeOption);
    }

    /**
     * Setup Smartlook SDK and start recording
     *
     * @param options SetupOptions object to setup Smartlook SDK
     * @see Smartlook#setup(SetupOptions)
     */
    public static void setupAndStartRecording(final SetupOptions options) {
        l.a(Log.DEBUG, "Smartlook", "setup() called with: smartlookAPIKey = [" + options.smartlookAPIKey + "], experimental = [" + options.experimental + "], fps = [" + options.fps + "], renderingMode = [" + options.renderingMode + "], renderingModeOption = [" + options.renderingModeOption + "]");
        // Uses the five-argument manager.a: key, experimental, fps, renderingMode,
        // renderingModeOption. The differing arity keeps it apart from the six-argument setup
        // call.
        manager.a(options.smartlookAPIKey, options.experimental, options.fps, options.renderingMode, options.renderingModeOption);
    }

    /**
     * Setup Smartlook SDK and start recording
     *
     * @param smartlookApiKey public API key of your project
     * @see Smartlook#setup(String)
     * @see Smartlook#startRecording()
     */
    public static void setupAndStartRecording(final String smartlookApiKey) {
        l.a(Log.DEBUG, "Smartlook", "setupAndStartRecording() called with: smartlookAPIKey = [" + smartlookApiKey + "]");
        // For example, setupAndStartRecording("key") becomes manager.a("key", false, null, null,
        // null); there is no Activity slot in this form.
        manager.a(smartlookApiKey, false, null, null, null);
    }

    /**
     * Setup Smartlook SDK and start recording
     *
     * @param smartlookApiKey public API key of your project
     * @param fps             {@link Integer} value frame rate per second that will be captured
     * @see Smartlook#setup(String, int)
     * @see Smartlook#startRecording()
     */
    public static void setupAndStartRecording(final String smartlookApiKey, final int fps) {
        l.a(Log.DEBUG, "Smartlook", "setupAndStartRecording() called with: smartlookAPIKey = [" + smartlookApiKey + "], fps = [" + fps + "]");
        // o.J() runs before manager.a here, so whatever it does happens before manager receives
        // the key; none of the other setupAndStartRecording overloads make this call.
        o.J();
        // The int fps is boxed into the third slot. For example, fps 30 gives manager.a(key,
        // false, 30, null, null).
        manager.a(smartlookApiKey, false, fps, null, null);
    }

    /**
     * Setup Smartlook SDK and start recording
     *
     * @param smartlookApiKey public API key of your project
     * @param fps             {@link Integer} value frame rate per second that will be captured
     * @param renderingMode   rendering mode used during session recording, see {@link RenderingMode}
     * @see Smartlook#startRecording()
     */
    public static void setupAndStartRecording(final String smartlookApiKey, final int fps, @RenderingMode final String renderingMode) {
        l.a(Log.DEBUG, "Smartlook", "setupAndStartRecording() called with: smartlookAPIKey = [" + smartlookApiKey + "], fps = [" + fps + "], renderingMode = [" + renderingMode + "]");
        // The mode is supplied with a null option, the same pairing that setRenderingMode(String)
        // produces.
        manager.a(smartlookApiKey, false, fps, renderingMode, null);
    }

    /**
     * Setup Smartlook SDK and start recording
     *
     * @param smartlookApiKey     public API key of your project
     * @param fps                 {@link Integer} value frame rate per second that will be captured
     * @param renderingMode       rendering mode used during session recording, see {@link RenderingMode}
     * @param renderingModeOption specific settings for rendering mode, see {@link RenderingModeOption} how to use it
     * @see Smartlook#startRecording()
     */
    public static void setupAndStartRecording(final String smartlookApiKey, final int fps, @RenderingMode final String renderingMode, @RenderingModeOption final String renderingModeOption) {
        l.a(Log.DEBUG, "Smartlook", "setupAndStartRecording() called with: smartlookAPIKey = [" + smartlookApiKey + "], fps = [" + fps + "], renderingMode = [" + renderingMode + "], renderingModeOption = [" + renderingModeOption + "]");
        // Every slot except experimental is supplied; experimental is fixed at false.
        manager.a(smartlookApiKey, false, fps, renderingMode, renderingModeOption);
    }

    /**
     * Setup Smartlook SDK and start recording
     *
     * @param smartlookApiKey public API key of your project
     * @param renderingMode   rendering mode used during session recording, see {@link RenderingMode}
     * @see Smartlook#setup(String, String)
     * @see Smartlook#startRecording()
     */
    public static void setupAndStartRecording(final String smartlookApiKey, @RenderingMode final String renderingMode) {
        l.a(Log.DEBUG, "Smartlook", "setupAndStartRecording() called with: smartlookAPIKey = [" + smartlookApiKey + "], renderingMode = [" + renderingMode + "]");
        // fps stays null here rather than 0, so "no frame rate given" is still passed through.
        manager.a(smartlookApiKey, false, null, renderingMode, null);
    }

    /**
     * Setup Smartlook SDK and start recording
     *
     * @param smartlookApiKey     public API key of your project
     * @param renderingMode       rendering mode used during session recording, see {@link RenderingMode}
     * @param renderingModeOption specific settings for rendering mode, see {@link RenderingModeOption} how to use it
     * @see Smartlook#setup(String, String, String)
     * @see Smartlook#startRecording()
     */
    public static void setupAndStartRecording(final String smartlookApiKey, @RenderingMode final String renderingMode, @RenderingModeOption final String renderingModeOption) {
        l.a(Log.DEBUG, "Smartlook", "setupAndStartRecording() called with: smartlookAPIKey = [" + smartlookApiKey + "], renderingMode = [" + renderingMode + "], renderingModeOption = [" + renderingModeOption + "]");
        // Only the two rendering slots are filled beyond the key.
        manager.a(smartlookApiKey, false, null, renderingMode, renderingModeOption);
    }

    /**
     * Setup Smartlook SDK and start recording
     *
     * @param smartlookApiKey public API key of your project
     * @param experimental    flag if SDK should run its experimental features
     * @see Smartlook#setup(String, boolean)
     * @see Smartlook#startRecording()
     */
    public static void setupAndStartRecording(final String smartlookApiKey, final boolean experimental) {
        l.a(Log.DEBUG, "Smartlook", "setupAndStartRecording() called with: smartlookAPIKey = [" + smartlookApiKey + "], experimental = [" + experimental + "]");
        // The boolean goes to the second slot. Passing true or false cannot resolve to the int
        // overload, because Java does not convert boolean to int.
        manager.a(smartlookApiKey, experimental, null, null, null);
    }

    /**
     * Setup Smartlook SDK and start recording
     *
     * @param smartlookApiKey public API key of your project
     * @param experimental    flag if SDK should run its experimental features
     * @param fps             {@link Integer} value frame rate per second that will be captured
     * @see Smartlook#setup(String, boolean, int)
     * @see Smartlook#startRecording()
     */
    public static void setupAndStartRecording(final String smartlookApiKey, final boolean experimental, final int fps) {
        l.a(Log.DEBUG, "Smartlook", "setupAndStartRecording() called with: smartlookAPIKey = [" + smartlookApiKey + "], experimental = [" + experimental + "], fps = [" + fps + "]");
        // For example, ("key", true, 30) becomes manager.a("key", true, 30, null, null).
        manager.a(smartlookApiKey, experimental, fps, null, null);
    }

    /**
     * Setup Smartlook SDK and start recording
     *
     * @param smartlookApiKey public API key of your project
     * @param experimental    flag if SDK should run its experimental features
     * @param fps             {@link Integer} value frame rate per second that will be captured
     * @param renderingMode   rendering mode used during session recording, see {@link RenderingMode}
     * @see Smartlook#startRecording()
     */
    public static void setupAndStartRecording(final String smartlookApiKey, final boolean experimental, final int fps, @RenderingMode final String renderingMode) {
        l.a(Log.DEBUG, "Smartlook", "setupAndStartRecording() called with: smartlookAPIKey = [" + smartlookApiKey + "], experimental = [" + experimental + "], fps = [" + fps + "], renderingMode = [" + renderingMode + "]");
        // The option slot alone remains null.
        manager.a(smartlookApiKey, experimental, fps, renderingMode, null);
    }

    /**
     * Setup Smartlook SDK and start recording
     *
     * @param smartlookApiKey     public API key of your project
     * @param experimental        flag if SDK should run its experimental features
     * @param fps                 {@link Integer} value frame rate per second that will be captured
     * @param renderingMode       rendering mode used during session recording, see {@link RenderingMode}
     * @param renderingModeOption specific settings for rendering mode, see {@link RenderingModeOption} how to use it
     * @see Smartlook#startRecording()
     */
    public static void setupAndStartRecording(final String smartlookApiKey, final boolean experimental, final int fps, @RenderingMode final String renderingMode, @RenderingModeOption final String renderingModeOption) {
        l.a(Log.DEBUG, "Smartlook", "setupAndStartRecording() called with: smartlookAPIKey = [" + smartlookApiKey + "], experimental = [" + experimental + "], fps = [" + fps + "], renderingMode = [" + renderingMode + "], renderingModeOption = [" + renderingModeOption + "]");
        // All five slots are supplied, matching setupAndStartRecording(SetupOptions) when the
        // options hold the same values.
        manager.a(smartlookApiKey, experimental, fps, renderingMode, renderingModeOption);
    }

    /**
     * Call this method if you want to start catching whitelisted views,
     * which means that all of the other views that aren't registered as whitelisted
     * will be blocked in whole screenshot.
     *
     * @see Smartlook#isFullscreenSensitiveModeActive()
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#stopFullscreenSensitiveMode()
     */
    public static void startFullscreenSensitiveMode() {
        l.a(Log.DEBUG, "Smartlook", "startFullscreenSensitiveMode() called");
        // Calls manager.i(); the state it sets is reported through isFullscreenSensitiveModeActive
        // via manager.e().
        manager.i();
    }

    /**
     * Method to activate SDK data capturing.
     * Call this method to start Smartlook SDK.
     */
    public static void startRecording() {
        l.a(Log.DEBUG, "Smartlook", "startRecording() called");
        // When manager.g() returns false the method does nothing further apart from the debug
        // message, and a_2.y() is not even obtained.
        if (manager.g()) {
            a_2.y().f();
        }
    }

    /**
     * Start timed event with the specified eventName.
     * <p>
     * In the end you need to call {@link Smartlook#stopTimedCustomEvent(String)} with the returned identifier.
     *
     * @param eventName specifies name for timed event
     * @return identifier of the started timed event
     * @see #stopTimedCustomEvent(String)
     */
    public static String startTimedCustomEvent(String eventName) {
        l.a(Log.DEBUG, "Smartlook", "startTimedCustomEvent() called with: eventName = [" + eventName + "]");
        // The identifier comes straight from manager.f(String) and nothing here stores it, so the
        // caller must keep it for the matching stop or cancel call. manager.f with two Strings
        // tracks an event instead.
        return manager.f(eventName);
    }

    /**
     * Start timed event with the specified eventName.
     * <p>
     * In the end you need to call {@link Smartlook#stopTimedCustomEvent(String, Bundle)} with the returned identifier.
     *
     * @param eventName       specifies name for timed event
     * @param eventProperties {@link Bundle} with string based {@link Bundle} properties
     * @return identifier of the started timed event
     * @see #stopTimedCustomEvent(String, Bundle)
     */
    public static String startTimedCustomEvent(String eventName, Bundle eventProperties) {
        l.a(Log.DEBUG, "Smartlook", "startTimedCustomEvent() called with: eventName = [" + eventName + "], bundle = [" + eventProperties + "]");
        // Goes to manager.b(String, Bundle). The stop counterpart is manager.c(String, Bundle) and
        // the cancel counterpart is manager.a(String, String, Bundle).
        return manager.b(eventName, eventProperties);
    }

    /**
     * Start timed event with the specified eventName.
     * <p>
     * In the end you need to call {@link Smartlook#stopTimedCustomEvent(String, String)} with the returned identifier.
     *
     * @param eventName       specifies name for timed event
     * @param eventProperties custom JSON string to set custom event properties
     * @return identifier of the started timed event
     * @see #stopTimedCustomEvent(String, String)
     * @see #startTimedCustomEvent(String)
     */
    public static String startTimedCustomEvent(String eventName, String eventProperties) {
        l.a(Log.DEBUG, "Smartlook", "startTimedCustomEvent() called with: eventName = [" + eventName + "], eventProperties = [" + eventProperties + "]");
        // Goes to manager.d(String, String), which is distinct from manager.d(String, String,
        // String) used by trackCustomEvent with a key and value.
        return manager.d(eventName, eventProperties);
    }

    /**
     * Start timed event with the specified eventName.
     * <p>
     * In the end you need to call {@link Smartlook#stopTimedCustomEvent(String, String, String)} with the returned identifier.
     *
     * @param eventName   specifies name for timed event
     * @param propertyKey identifier of custom property for event
     * @param eventValue  value of custom property for event
     * @return identifier of the started timed event
     * @see #stopTimedCustomEvent(String, String, String)
     * @see #startTimedCustomEvent(String)
     */
    public static String startTimedCustomEvent(String eventName, String propertyKey, String eventValue) throws JSONException {
        l.a(Log.DEBUG, "Smartlook", "startTimedCustomEvent() called with: eventName = [" + eventName + "], key = [" + propertyKey + "], value = [" + eventValue + "]");
        // manager.b with three Strings starts the event. The three-String stop and track forms use
        // c and d, so the method name, not only the arguments, selects the action.
        return manager.b(eventName, propertyKey, eventValue);
    }

    /**
     * Start timed event with the specified eventName.
     * <p>
     * In the end you need to call {@link Smartlook#stopTimedCustomEvent(String, JSONObject)} with the returned identifier.
     *
     * @param eventName       specifies name for timed event
     * @param eventProperties custom JSON object to set custom event properties
     * @return identifier of the started timed event
     * @see #stopTimedCustomEvent(String, JSONObject)
     */
    public static String startTimedCustomEvent(String eventName, JSONObject eventProperties) {
        l.a(Log.DEBUG, "Smartlook", "startTimedCustomEvent() called with: eventName = [" + eventName + "], eventProperties = [" + eventProperties + "]");
        // The JSONObject static type selects manager.b(String, JSONObject); a null properties
        // object still routes here.
        return manager.b(eventName, eventProperties);
    }

    /**
     * Call this method if you want to stop recognizing whitelisted views, to turn off fullscreen sensitive mode
     *
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#isFullscreenSensitiveModeActive()
     */
    public static void stopFullscreenSensitiveMode() {
        l.a(Log.DEBUG, "Smartlook", "stopFullscreenSensitiveMode() called");
        // Calls manager.k(); the start counterpart calls manager.i().
        manager.k();
    }

    /**
     * Method to deactivate SDK data capturing.
     * Call this method to stop Smartlook SDK.
     */
    public static void stopRecording() {
        l.a(Log.DEBUG, "Smartlook", "stopRecording() called");
        // Both conditions must hold, and && short-circuits: when manager.g() is false, a_2.z() is
        // never called.
        if (manager.g() && a_2.z().q()) {
            a_2.y().g();
        }
    }

    /**
     * Stop timed event with the specified eventId.
     * <p>
     * This method only makes sense to call if you called {@link Smartlook#startTimedCustomEvent(String)} previously.
     *
     * @param eventId identifier of the timed event returned by {@link Smartlook#startTimedCustomEvent(String)}
     * @see #startTimedCustomEvent(String)
     */
    public static void stopTimedCustomEvent(String eventId) {
        l.a(Log.DEBUG, "Smartlook", "stopTimedCustomEvent() called with: eventId = [" + eventId + "]");
        // manager.g(String) stops the event. The same name with no argument is the recording gate,
        // and with a List<View> it unregisters whitelisted views, so the static type alone decides
        // which of these three runs.
        manager.g(eventId);
    }

    /**
     * Stop timed event with the specified eventId.
     * <p>
     * This method only makes sense to call if you called {@link Smartlook#startTimedCustomEvent(String, Bundle)} previously.
     *
     * @param eventId         identifier of the timed event returned by {@link Smartlook#startTimedCustomEvent(String, Bundle)}
     * @param eventProperties {@link Bundle} with string based {@link Bundle} properties
     * @see #startTimedCustomEvent(String,Bundle)
     */
    public static void stopTimedCustomEvent(String eventId, Bundle eventProperties) {
        l.a(Log.DEBUG, "Smartlook", "stopTimedCustomEvent() called with: eventId = [" + eventId + "], bundle = [" + eventProperties + "]");
        // The Bundle static type selects manager.c(String, Bundle), so a null Bundle still reaches
        // this overload.
        manager.c(eventId, eventProperties);
    }

    /**
     * Stop timed event with the specified eventId.
     * <p>
     * This method only makes sense to call if you called {@link Smartlook#startTimedCustomEvent(String, String)} previously.
     *
     * @param eventId         identifier of the timed event returned by {@link Smartlook#startTimedCustomEvent(String, String)}
     * @param eventProperties custom JSON string to set custom event properties
     * @see #startTimedCustomEvent(String,String)
     */
    public static void stopTimedCustomEvent(String eventId, String eventProperties) {
        l.a(Log.DEBUG, "Smartlook", "stopTimedCustomEvent() called with: eventId = [" + eventId + "], eventProperties = [" + eventProperties + "]");
        // manager.e with two Strings stops the event. With one String it sets the user identifier,
        // and with three it tracks navigation.
        manager.e(eventId, eventProperties);
    }

    /**
     * Stop timed event with the specified eventId.
     * <p>
     * This method only makes sense to call if you called {@link Smartlook#startTimedCustomEvent(String, String, String)} previously.
     *
     * @param eventId     identifier of the timed event returned by {@link Smartlook#startTimedCustomEvent(String, String, String)}
     * @param propertyKey identifier of custom property for event
     * @param eventValue  value of custom property for event
     * @see #startTimedCustomEvent(String,String,String)
     */
    public static void stopTimedCustomEvent(String eventId, String propertyKey, String eventValue) throws JSONException {
        // As in the four-argument cancel, the message goes to Log.d directly instead of through
        // l.a.
        Log.d("Smartlook", "stopTimedCustomEvent() called with: eventId = [" + eventId + "], key = [" + propertyKey + "], value = [" + eventValue + "]");
        // Callers must handle the declared JSONException even when key and value are plain
        // strings.
        manager.c(eventId, propertyKey, eventValue);
    }

    /**
     * Stop timed event with the specified eventId.
     * <p>
     * This method only makes sense to call if you called {@link Smartlook#startTimedCustomEvent(String, JSONObject)} previously.
     *
     * @param eventId         identifier of the timed event returned by {@link Smartlook#startTimedCustomEvent(String, JSONObject)}
     * @param eventProperties custom JSON object to set custom event properties
     * @see #startTimedCustomEvent(String,JSONObject)
     */
    public static void stopTimedCustomEvent(String eventId, JSONObject eventProperties) {
        l.a(Log.DEBUG, "Smartlook", "stopTimedCustomEvent() called with: eventId = [" + eventId + "], eventProperties = [" + eventProperties + "]");
        // Routed by the JSONObject static type to manager.c(String, JSONObject).
        manager.c(eventId, eventProperties);
    }

    /**
     * Track custom event. (no properties)
     *
     * @param eventName specifies name of the event
     */
    public static void trackCustomEvent(String eventName) {
        l.a(Log.DEBUG, "Smartlook", "trackCustomEvent() called with: eventName = [" + eventName + "]");
        // manager.h with a String tracks the event, while the no-argument manager.h() clears all
        // global properties.
        manager.h(eventName);
    }

    /**
     * Track custom event with properties.
     *
     * @param eventName       specifies name of the event
     * @param eventProperties properties of the event in format of Bundle
     */
    public static void trackCustomEvent(String eventName, Bundle eventProperties) {
        l.a(Log.DEBUG, "Smartlook", "trackCustomEvent() called with: eventName = [" + eventName + "], bundle = [" + eventProperties + "]");
        // Goes to manager.d(String, Bundle); the same method name with a List<View> registers
        // whitelisted views.
        manager.d(eventName, eventProperties);
    }

    /**
     * Track custom event with JSONString properties.
     *
     * @param eventName       specifies name of the event
     * @param eventProperties properties of the event in format of JSON string
     */
    public static void trackCustomEvent(String eventName, String eventProperties) {
        l.a(Log.DEBUG, "Smartlook", "trackCustomEvent() called with: eventName = [" + eventName + "], properties = [" + eventProperties + "]");
        // manager.f with two Strings tracks the event. With one String, manager.f starts a timed
        // event and returns its identifier instead.
        manager.f(eventName, eventProperties);
    }

    /**
     * Track custom event with a single property.
     *
     * @param eventName     specifies name of the event
     * @param propertyKey   identifier of custom event property
     * @param propertyValue custom event property
     */
    public static void trackCustomEvent(String eventName, String propertyKey, String propertyValue) throws JSONException {
        l.a(Log.DEBUG, "Smartlook", "trackCustomEvent() called with: eventName = [" + eventName + "], key = [" + propertyKey + "], value = [" + propertyValue + "]");
        // manager.d with three Strings tracks a single key/value property, and this overload
        // declares JSONException.
        manager.d(eventName, propertyKey, propertyValue);
    }

    /**
     * Track custom event with JSON properties.
     *
     * @param eventName       specifies name of the event
     * @param eventProperties properties of the event in format of JSONObject
     */
    public static void trackCustomEvent(String eventName, JSONObject eventProperties) {
        l.a(Log.DEBUG, "Smartlook", "trackCustomEvent() called with: eventName = [" + eventName + "], eventProperties = [" + eventProperties + "]");
        // The JSONObject static type selects manager.d(String, JSONObject).
        manager.d(eventName, eventProperties);
    }

    /**
     * Tracks the navigation event of an activity
     *
     * @param name      name of the navigated view
     * @param viewState state of the view, one of {@link ViewState} values
     */
    public static void trackNavigationEvent(String name, @ViewState String viewState) {
        l.a(Log.DEBUG, "Smartlook", "trackNavigationEvent() called with: name = [" + name + "], viewState = [" + viewState + "]");
        // Fixes the view type to the literal "activity". For example, trackNavigationEvent("Home",
        // state) passes the same values to manager.e as trackNavigationEvent("Home", "activity",
        // state).
        manager.e(name, "activity", viewState);
    }

    /**
     * Tracks the navigation event for selected view
     *
     * @param name      name of the navigated view
     * @param viewType  type of the view, one of {@link ViewType} values
     * @param viewState state of the view, one of {@link ViewState} values
     */
    public static void trackNavigationEvent(String name, @ViewType String viewType, @ViewState String viewState) {
        l.a(Log.DEBUG, "Smartlook", "trackNavigationEvent() called with: name = [" + name + "], type = [" + viewType + "], viewState = [" + viewState + "]");
        // All three Strings are forwarded as given, with no check that viewType or viewState
        // belong to the annotated value sets.
        manager.e(name, viewType, viewState);
    }

    /**
     * Unregister View of the specified class from blacklist
     *
     * @param viewClasses class which will be removed from black list
     * @see Smartlook#registerBlacklistedClasses(List)
     * @see Smartlook#registerWhitelistedView(View)
     * @see Smartlook#registerWhitelistedViews(List)
     * @see Smartlook#isFullscreenSensitiveModeActive()
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#stopFullscreenSensitiveMode()
     */
    public static void unregisterBlacklistedClass(Class viewClasses) {
        l.a(Log.DEBUG, "Smartlook", "unregisterBlacklistedClass() called with: blacklistedClass = [" + viewClasses + "]");
        // manager.b with a Class removes the class, whereas registration uses manager.a(Class).
        // manager.b with a List<Class<?>> registers a list, so the static argument type decides
        // between adding and removing.
        manager.b(viewClasses);
    }

    /**
     * Unregister View classes from blacklist
     *
     * @param views list of classes that will be removed from black list
     * @see Smartlook#registerBlacklistedViews(List)
     * @see Smartlook#unregisterBlacklistedClass(Class)
     * @see Smartlook#registerWhitelistedView(View)
     * @see Smartlook#registerWhitelistedViews(List)
     * @see Smartlook#isFullscreenSensitiveModeActive()
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#stopFullscreenSensitiveMode()
     */
    public static void unregisterBlacklistedClasses(List<Class<?>> views) {
        l.a(Log.DEBUG, "Smartlook", "unregisterBlacklistedClasses() called with: blacklistedClasses = [" + views + "]");
        // Removing a list of classes goes to manager.e(List); registering a list goes to
        // manager.b(List).
        manager.e(views);
    }

    /**
     * Unregister View from blacklist
     *
     * @param viewId View that'll be removed from black list
     * @see Smartlook#registerBlacklistedView(View)
     * @see Smartlook#registerBlacklistedClass(Class)
     * @see Smartlook#unregisterBlacklistedClass(Class)
     * @see Smartlook#unregisterBlacklistedClasses(List)
     * @see Smartlook#registerWhitelistedView(View)
     * @see Smartlook#registerWhitelistedViews(List)
     * @see Smartlook#isFullscreenSensitiveModeActive()
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#stopFullscreenSensitiveMode()
     */
    public static void unregisterBlacklistedView(View viewId) {
        l.a(Log.DEBUG, "Smartlook", "unregisterBlacklistedView() called with: blacklistedView = [" + viewId + "]");
        // manager.c with a single View removes it from the blacklist. manager.c with a List<View>
        // adds views, so passing a list here by mistake would register instead.
        manager.c(viewId);
    }

    /**
     * Unregister Views from blacklist
     *
     * @param views List of views that'll be removed from black list
     * @see Smartlook#registerBlacklistedViews(List)
     * @see Smartlook#registerBlacklistedView(View)
     * @see Smartlook#registerBlacklistedClass(Class)
     * @see Smartlook#unregisterBlacklistedClass(Class)
     * @see Smartlook#unregisterBlacklistedClasses(List)
     * @see Smartlook#registerWhitelistedView(View)
     * @see Smartlook#registerWhitelistedViews(List)
     * @see Smartlook#isFullscreenSensitiveModeActive()
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#stopFullscreenSensitiveMode()
     */
    public static void unregisterBlacklistedViews(List<View> views) {
        l.a(Log.DEBUG, "Smartlook", "unregisterBlacklistedViews() called with: blacklistedViews = [" + views + "]");
        // List removal goes to manager.f(List), while list registration uses manager.c(List).
        manager.f(views);
    }

    /**
     * Unregister listener from SDK's log messages.
     *
     * @see Smartlook#registerLogListener(LogListener)
     */
    public static void unregisterLogListener() {
        // Takes no listener argument, so it cannot target one particular listener; it simply calls
        // manager.m().
        manager.m();
    }

    /**
     * Removes view as whitelisted one from fullscreen sensitive mode.
     * If you want to remove multiple whitelisted views, see {@link Smartlook#unregisterWhitelistedViews(List)}
     *
     * @param view the view that will be removed as whitelisted
     * @see Smartlook#registerWhitelistedView(View)
     * @see Smartlook#unregisterWhitelistedViews(List)
     * @see Smartlook#isFullscreenSensitiveModeActive()
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#stopFullscreenSensitiveMode()
     */
    public static void unregisterWhitelistedView(View view) {
        l.a(Log.DEBUG, "Smartlook", "unregisterWhitelistedView() called with: whitelistedView = [" + view + "]");
        // manager.d with a single View removes its whitelisting. The List<View> form of d adds
        // whitelisted views, so the two forms have opposite effects.
        manager.d(view);
    }

    /**
     * Removes list of views as whitelisted ones from fullscreen sensitive mode.
     * If you want to remove only one whitelisted view, see {@link Smartlook#unregisterWhitelistedView(View)}
     *
     * @param views whitelisted views that will be removed
     * @see Smartlook#unregisterWhitelistedView(View)
     * @see Smartlook#registerWhitelistedView(View)
     * @see Smartlook#registerWhitelistedViews(List)
     * @see Smartlook#isFullscreenSensitiveModeActive()
     * @see Smartlook#startFullscreenSensitiveMode()
     * @see Smartlook#stopFullscreenSensitiveMode()
     */
    public static void unregisterWhitelistedViews(List<View> views) {
        l.a(Log.DEBUG, "Smartlook", "unregisterWhitelistedViews() called with: whitelistedViews = [" + views + "]");
        // Goes to manager.g(List); the list-adding counterpart is manager.d(List).
        manager.g(views);
    }

}
