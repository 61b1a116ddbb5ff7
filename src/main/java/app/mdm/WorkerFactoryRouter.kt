/*
 * Routes worker creation by class name to one of five injected factories, one for each supported
 * worker type. The name is compared with each worker's Class.name, the fully qualified binary
 * name, so a worker class that is renamed or moved no longer matches requests carrying its old
 * name. Each factory receives the context and WorkerParameters unchanged and builds the concrete
 * ListenableWorker, which keeps the workers' own dependencies out of this router. Any name that is
 * not listed yields null. Adding a new worker type needs both a new factory in the constructor and
 * a new branch here.
 */
package app.mdm

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.work.WorkerFactoryBase
import app.workers.ActionWorkerFactory
import app.workers.AlertWorkerFactory
import app.workers.RepeatingActionWorkerFactory
import app.workers.RepeatingSseWorkerFactory
import app.workers.SseWorkerFactory
import com.misalia.relution.services.ActionWorker
import com.misalia.relution.services.AlertWorker
import com.misalia.relution.services.RepeatingActionWorker
import com.misalia.relution.services.RepeatingSseWorker
import com.misalia.relution.services.SseWorker

class WorkerFactoryRouter(
    private val actionWorkerFactory: ActionWorkerFactory,
    private val alertWorkerFactory: AlertWorkerFactory,
    private val sseWorkerFactory: SseWorkerFactory,
    private val repeatingSseWorkerFactory: RepeatingSseWorkerFactory,
    private val repeatingActionWorkerFactory: RepeatingActionWorkerFactory
) : WorkerFactoryBase() {
    override fun createWorker(
        context: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        // Exact string equality: names that differ even in letter case, such as a lowercase
        // package path, fall through to null.
        return when (workerClassName) {
            ActionWorker::class.java.name -> actionWorkerFactory.create(
                context,
                workerParameters
            )
            AlertWorker::class.java.name -> alertWorkerFactory.create(
                context,
                workerParameters
            )
            RepeatingActionWorker::class.java.name -> repeatingActionWorkerFactory.create(
                context,
                workerParameters
            )
            SseWorker::class.java.name -> sseWorkerFactory.create(
                context,
                workerParameters
            )
            RepeatingSseWorker::class.java.name -> repeatingSseWorkerFactory.create(
                context,
                workerParameters
            )
            else -> null
        }
    }
}
