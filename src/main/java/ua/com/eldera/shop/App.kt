package ua.com.eldera.shop

import android.content.Context
import android.content.Intent
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import androidx.work.WorkManager
import app.HiltAppBase
import initializer.AppInitializer
import javax.inject.Inject
import ua.com.eldera.shop.data.DataManager
import ua.com.eldera.shop.helper.DialogHelper
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.managers.SortManager
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.sections.secondlevel.SubSectionsActivity
import ua.com.eldera.shop.ui.sections.thirdlevel.SubSectionsChildrenActivity
import ua.com.eldera.shop.util.ext.openUrl
import ua.com.eldera.shop.ui.util.helper.LocaleContextWrapper

@dagger.hilt.android.HiltAndroidApp
class App : HiltAppBase(), Configuration.Provider {

  @Inject
  lateinit var workerFactory: HiltWorkerFactory

  @Inject
  lateinit var appInitializer: AppInitializer

  override fun attachBaseContext(base: Context) {
    // Wrapping here applies the locale to resources read through the application context.
    super.attachBaseContext(LocaleContextWrapper.wrapContext(base))
  }

  override val workManagerConfiguration: Configuration
    get() = Configuration.Builder()
      .setWorkerFactory(workerFactory)
      .build()

  override fun onCreate() {
    super.onCreate()
    instance = this
    val config = Configuration.Builder().setWorkerFactory(workerFactory).build()
    // WorkManager.initialize throws if WorkManager is already initialized, so this must run only
    // once per process.
    WorkManager.initialize(this, config)

    appInitializer.initialize()
  }

  companion object {
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var instance: App
      private set

    /** The first app's retail and session requests; its init() builds the adapters and executor. */
    @JvmField
    val API_MANAGER = ApiManager()

    /** The first app's signed-in user. */
    @JvmField
    val DATA_MANAGER = DataManager()

    /** The first app's screens, started by name. */
    @JvmField
    val ACTIVITY_MEDIATOR = ActivityMediator()

    /** The first app's dialogs, shown by name. */
    @JvmField
    val DIALOG_MEDIATOR = DialogMediator()

    /** The first app's plain dialogs. */
    @JvmField
    val dialogHelper = DialogHelper()

    @JvmStatic
    fun getSortManager(): SortManager = SortManager.getInstance()

    /** Opens what a section or banner of the first app's catalogue points at; nothing without content. */
    @JvmStatic
    fun openContent(context: Context, content: Content?) {
      content?.let { ACTIVITY_MEDIATOR.showContent(context, it) }
    }

    /** The second-level catalogue screen of a top section. */
    @JvmStatic
    fun openSection(context: Context, section: Section) = context.startActivity(
      Intent(context, SubSectionsActivity::class.java).putExtra(Section::class.java.simpleName, section)
    )

    /** The screen of a section's children. */
    @JvmStatic
    fun openSubSections(context: Context, section: Section) = context.startActivity(
      Intent(context, SubSectionsChildrenActivity::class.java).putExtra(Section::class.java.simpleName, section)
    )

    /** Opens a web page in the browser. */
    @JvmStatic
    fun openUrl(context: Context, url: String) = context.openUrl(url)

    /** Brings the app's main screen to the front on its home tab. */
    @JvmStatic
    fun goHome(context: Context) = ua.com.eldera.shop.ui.MainActivity.start(context, ua.com.eldera.shop.screen.base.Tab.HOME)

    /**
     * Starts the app's main screen in a new task, for a restart: the caller then ends the process, so that the new one
     * reads every setting (the language first) afresh.
     */
    @JvmStatic
    fun restart(context: Context) = context.startActivity(
      Intent(context, ua.com.eldera.shop.ui.MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
  }
}
