/*
 * Base kiosk activity that keeps a list of kiosk entries in step with store, session, compliance
 * and push events, and shows a cached image as the screen background. Event-bus subscribers, store
 * callbacks, back presses and a delayed handler message all lead to reloadKioskEntries2, which
 * cancels any pending delayed reload before registering with storeRegistry. The background goes
 * from kioskConfig's asset through fileCache.load, then onCached, applyBackground and the image
 * loader, and ends in onLoadingComplete. currentImageUri is the state those steps share.
 * backgroundView is only assigned in setContentView, yet the background paths, onStop and
 * onDestroy dereference it, so setContentView must run first.
 */
package app.kiosk2

import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Message
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.action.CacheEntry
import app.action.FileCache
import app.action.KioskScreen
import auth.AuthService
import app.session.SessionHolder
import app.state.AppStateManager
import app.device.ActionService
import app.device.AppVersionFilter
import app.device.DeviceComplianceService
import app.device.KioskTask
import app.device.LaunchListener
import app.device.StoreAppManager
import display.DisplayUtils
import app.events.AppStatusEvent
import app.events.ComplianceEvent
import app.events.KioskStateEvent
import app.events.LoadEvent
import app.events.ReloadEvent
import app.events.SessionEvent
import handler.MessageHandler
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import app.intents.IntentResolver
import app.logging.Logger2
import app.module.RequestFactory
import navigation.Navigator
import app.packages.BitmapUtils
import app.resources.DrawableIds
import app.resources.IdIds
import app.version.AppVersionProvider
import com.misalia.relution.model.entities.StoreData
import com.misalia.relution.model.entities.User
import com.misalia.relution.model.entities.app.AppVersionModel
import com.misalia.relution.model.entities.app.Asset
import com.misalia.relution.model.security.DeviceCredentials as Credentials
import com.misalia.relution.services.AppBlocker
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the store, cache, image-loading, message and kiosk-task callbacks, so one object
 * receives the asynchronous results it starts; it also registers itself as a global layout
 * listener on the background view.
 */
abstract class KioskActivity3 : OverlayActivity(), StoreAppManager.StoreListener, FileCache.CacheCallback,
    ImageLoadingListener, MessageHandler.MessageHandlerCallback, KioskTask.KioskListener {
    /**
     * Created in init with this activity as its callback; cancelling it is how a newer reload
     * replaces a pending delayed one.
     */
    private val handler: MessageHandler

    /**
     * Supplies the background asset, the lock-down flag checked on back press and the refresh done
     * before exiting; loadKioskAsset reads it from onStart on, so it must be set by then.
     */
    lateinit var kioskConfig: KioskScreen

    @JvmField
    var entryLoader: ActionService? = null

    @JvmField
    var storeRegistry: KioskTask? = null
    private var backgroundView: View? = null
    private var debugInfoView: TextView? = null

    /**
     * URI last handed to the image loader; applyBackground skips a request for the same URI,
     * onLoadingComplete drops results for any other URI, and clearing it to null lets the same
     * file load again.
     */
    private var currentImageUri: String? = null

    @JvmField
    var fileCache: FileCache? = null

    @JvmField
    var kioskLock: AppStateManager? = null

    @JvmField
    var navigator: Navigator? = null

    @JvmField
    var complianceChecker: DeviceComplianceService? = null

    @JvmField
    var securityProvider: SessionHolder? = null

    @JvmField
    var securityPolicy: AuthService? = null

    @JvmField
    var appStore: StoreAppManager? = null

    @JvmField
    var launchListener: LaunchListener? = null

    @JvmField
    var installListener: AppVersionFilter? = null

    @JvmField
    var appBlocker: AppBlocker? = null

    @JvmField
    var deviceState: RequestFactory? = null

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: KioskStateEvent) {
        // Sticky events are removed once handled so they are not delivered again; state 0
        // schedules a delayed reload, states 1 to 3 go to the subclass, and any other state is
        // ignored.
        eventBus.removeStickyEvent(event)
        when (event.state) {
            0 -> issueReload()
            1, 2, 3 -> onKioskUpdate()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReloadEvent) {
        eventBus.removeStickyEvent(event)
        // Only state 0 forces a reload; other reload states do nothing.
        if (event.state == 0) {
            reloadKioskEntries2(true)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoadEvent) {
        eventBus.removeStickyEvent(event)
        // State 1 reloads the background asset as well as forcing an entry reload.
        if (event.state == 1) {
            loadKioskAsset()
            reloadKioskEntries2(true)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppStatusEvent) {
        eventBus.removeStickyEvent(event)
        when (event.state) {
            1, 2, 5 -> reloadKioskEntries2(
                true
            )
        }
    }

    /**
     * Not sticky, so only events posted while subscribed arrive; any session event, even a null
     * one, forces a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionEvent?) {
        reloadKioskEntries2(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ComplianceEvent) {
        // State 2 either re-authorizes stale secured credentials or reloads the entries, as
        // decided in refreshSecurityIfStale.
        if (event.state == 2) {
            refreshSecurityIfStale()
        }
    }

    init {
        handler = MessageHandler(this)
    }

    private fun issueReload() {
        // A pending message is cancelled first, so repeated state-0 events within the delay
        // collapse into one scheduled reload; handleMessage later turns the message's arg1 into
        // the forceReload flag.
        handler.cancel()
        handler.schedule(150L, 1, 0)
    }

    private fun handleIntent(intent: Intent) {
        // Actions are checked in order and at most one is handled; exiting and the push action
        // need debug permission, while opening a version does not. Exiting refreshes kioskConfig
        // before finish, and the push action runs entryLoader on lifecycleScope, tying it to this
        // activity's lifecycle.
        if (IntentResolver.hasAction(intent, "com.misalia.relution.model.constants.ACTION_EXIT_KIOSK") && User.isAllowedToDebug()) {
            kioskConfig.refresh()
            finish()
        } else if (IntentResolver.hasAction(intent, "com.misalia.relution.push.ACTION_ACTION") && User.isAllowedToDebug()) {
            lifecycleScope.launch { entryLoader?.execute() }
        } else if (IntentResolver.hasAction(intent, "com.misalia.relution.model.constants.ACTION_OPEN")) {
            openVersion(intent)
        }
    }

    private fun openVersion(intent: Intent) {
        val versionUuid: String? = intent.getStringExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID")
        // The UUID comes from the intent extra; when the store has no model for it the request is
        // logged and dropped.
        val model: AppVersionModel? = appStore!!.getVersionModel(versionUuid)
        if (model == null) {
            Logger2.logger.warn("Version {%s} in the kiosk does not exist in the store.", versionUuid)
            return
        }
        // Installation state 2 launches the version, states 1 and 3 go to installListener, and any
        // other state does nothing.
        when (model.getInstallationState()) {
            2 -> launchListener!!.launch(
                model
            )

            1, 3 -> installListener!!.accepts(model)
        }
    }

    /**
     * Called for kiosk-state events 1 to 3, where a subclass updates its kiosk screen.
     */
    protected abstract fun onKioskUpdate()

    /**
     * Runs from onStart, after each first layout and on load event 1, so it may run several times
     * per showing; with no asset the default drawable is set at once, otherwise the result arrives
     * later in onCached or onCachingFailed.
     */
    protected open fun loadKioskAsset() {
        val asset: Asset? = kioskConfig.getAsset()
        if (asset == null) {
            clearBackground()
        } else {
            fileCache!!.load(asset, this)
        }
    }

    override fun onStart() {
        super.onStart()
        loadKioskAsset()
    }

    override fun onStop() {
        // recycleViewTree runs on the background, then the URI is cleared, so the next onStart
        // reloads the image instead of skipping it as already requested.
        recycleViewTree(backgroundView!!)
        currentImageUri = null
        super.onStop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Blocking starts on every resume, before the session check.
        appBlocker!!.startBlocking()

        // An ended session leaves for sign-in at once, without refreshing security or handling the intent.
        if (kioskLock!!.isSessionInvalid()) {
            navigator!!.navigate(this, 17)
            finish()
        } else {
            refreshSecurityIfStale()

            handleIntent(getIntent())
            // The handled action is cleared so later resumes do not handle it again; the extras stay.
            getIntent().action = null
            showDebugInfo()
            storeRegistry!!.registerListener(this)
        }
    }

    private fun refreshSecurityIfStale() {
        val crds: Credentials = securityProvider!!.getCredentials()
        // Secured credentials older than 12 hours are authorized again; otherwise the entries are
        // reloaded.
        if (crds.isSecured() && crds.isOlderThan(12L, TimeUnit.HOURS)) {
            securityPolicy!!.authorize(crds)
        } else {
            reloadKioskEntries2(true)
        }
    }

    override fun onPause() {
        // The listener is removed and any delayed reload cancelled, so no reload is started while
        // paused.
        storeRegistry!!.unregisterListener(this)
        handler.cancel()

        super.onPause()
    }

    private fun clearBackground() {
        // Clearing the URI means a later load of the same file is not skipped.
        currentImageUri = null
        backgroundView!!.setBackgroundResource(backgroundResource)
    }

    override fun onBackPressed() {
        // While kioskConfig is visible, back does not leave the activity; it forces a reload and
        // refreshes the debug text.
        if (isLockedDown()) {
            reloadKioskEntries2(true)
            showDebugInfo()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCached(entry: CacheEntry) {
        // The result is checked against the current asset, since it may have changed or been
        // removed while caching ran; an entry for another key, or one not valid for this asset, is
        // dropped.
        val asset: Asset? = kioskConfig.getAsset()
        if (asset == null) return

        if (entry.matchesKey(asset) && entry.isValidFor(asset)) {
            val file: File = entry.getCacheFile()
            applyBackground(file)
        }
    }

    override fun onCachingFailed(failure: Throwable) {
        clearBackground()
    }

    override fun onLoadingStarted(imageUri: String, view: View?) {
    }

    override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {
        clearBackground()
    }

    override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap?) {
        // A late result for an older request, or a missing bitmap, is ignored so it cannot replace
        // the newest background.
        if (imageUri != currentImageUri || loadedImage == null) return

        // The bitmap is center-cropped against the background view before being wrapped as a
        // drawable.
        val result: Bitmap = BitmapUtils.centerCrop(backgroundView!!, loadedImage)
        val background: BitmapDrawable = BitmapDrawable(getResources(), result)

        // The old background is passed to recycleViewTree before the new drawable is set.
        recycleViewTree(backgroundView!!)

        ViewCompat.setBackground(backgroundView!!, background)
    }

    override fun onLoadingCancelled(imageUri: String, view: View?) {

    }

    override fun onDestroy() {
        // The layout listener is removed here too, covering the case where onGlobalLayout never
        // ran.
        backgroundView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
        releaseViewTree(backgroundView!!)
        super.onDestroy()
    }

    override fun setContentView(contentView: Int) {
        super.setContentView(contentView)

        // The background and debug views may both be absent from a layout; the layout listener
        // asks for one callback once the view is laid out, so the asset is loaded again then.
        backgroundView = findViewById(IdIds.background)
        if (backgroundView != null) {
            val observer: ViewTreeObserver? = backgroundView!!.viewTreeObserver
            observer?.addOnGlobalLayoutListener(this)
        }

        debugInfoView = findViewById<TextView>(IdIds.debug_info)
        if (debugInfoView != null) {
            debugInfoView!!.setVisibility(View.GONE)
        }

        // A compliance check is started on each call.
        complianceChecker!!.checkCompliance()
    }

    override fun onGlobalLayout() {
        // One-shot: the listener removes itself on its first call, so later layouts do not reload
        // the asset.
        backgroundView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)

        super.onGlobalLayout()

        loadKioskAsset()
    }

    private fun showDebugInfo() {
        // Shown only to users allowed to debug: version name and managed flag, then the server URL
        // and version for managed devices, then screen metrics.
        if (!canDebug()) return

        val crds: Credentials = securityProvider!!.getCredentials()
        val b: StringBuilder = StringBuilder()
        b.append(AppVersionProvider.getVersionName(this))
        b.append("; ")
        b.append(crds.isManaged())
        if (crds.isManaged()) {
            b.append('\n')
            b.append(deviceState!!.getBaseUrl())
            b.append("; ")
            b.append(deviceState!!.getServerVersion().displayName())
        }

        val w: Int = DisplayUtils.widthPx()
        val h: Int = DisplayUtils.heightPx()

        // For a 1080 by 1920 pixel screen this line begins "1080 × 1920 px, ", followed by
        // orientation and size group.
        b.append('\n')
            .append(w)
            .append(" \u00d7 ")
            .append(h)
            .append(" px")
            .append(", ")
            .append(DisplayUtils.orientation())
            .append(", ")
            .append(DisplayUtils.sizeGroup())
            .append('\n')
            .append("")
            .append(DisplayUtils.widthDp())
            .append(" \u00d7 ")
            .append(DisplayUtils.heightDp())
            .append(" dip, ")
            .append(DisplayUtils.dpi())
            .append(" dpi (")
            .append(Resources.getSystem().getDisplayMetrics().density)
            .append(")\n")
            .append("Scaled density: ")
            .append(Resources.getSystem().getDisplayMetrics().scaledDensity)

        debugInfoView!!.setText(b.toString())
        debugInfoView!!.setVisibility(View.VISIBLE)
    }

    protected fun canDebug(): Boolean {
        return User.isAllowedToDebug()
    }

    protected open fun isLockedDown(): Boolean {
        return kioskConfig.isVisible()
    }

    /**
     * forceReload goes to storeRegistry.addListener; store callbacks pass false, while events,
     * back presses and credential refreshes pass true.
     */
    protected open fun reloadKioskEntries2(forceReload: Boolean) {
        Logger2.logger.debug("reloadKioskEntries(%s)", forceReload)
        handler.cancel()
        storeRegistry!!.addListener(this, forceReload)
    }

    /**
     * Drawable shown while no kiosk background image is loaded.
     */
    protected val backgroundResource: Int
        get() = DrawableIds.background

    /**
     * Both a loaded and a failed store lead to a reload that is not forced.
     */
    override fun onStoreLoaded(manager: StoreAppManager, store: StoreData?) {
        reloadKioskEntries2(false)
    }

    override fun onStoreLoading(manager: StoreAppManager) {
    }

    override fun onStoreFailed(manager: StoreAppManager, failure: Throwable?) {
        reloadKioskEntries2(false)
    }

    override fun handleMessage(handler: MessageHandler, msg: Message) {
        // A nonzero arg1 forces the reload; zero does not.
        reloadKioskEntries2(msg.arg1 != 0)
    }

    /**
     * Cancellation and errors from the kiosk task are ignored.
     */
    override fun onCancelled(manager: KioskTask) {
    }

    override fun onError(manager: KioskTask, error: Throwable) {
    }

    private fun applyBackground(file: File) {
        // The decoded URI is the key compared with currentImageUri and then sent to the image
        // loader.
        val uri: String = toDecodedUri(file)

        // Do not double-load
        if (currentImageUri == uri) return

        currentImageUri = uri
        ImageLoader.getInstance().loadImage(uri, this)
    }

    companion object {
        /**
         * File URI of the given file with its percent-escapes decoded.
         */
        fun toDecodedUri(file: File): String {
            val uri: String = Uri.fromFile(file).toString()
            val decode: String = Uri.decode(uri)
            return decode
        }
    }
}
