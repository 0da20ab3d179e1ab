package app.translate

import app.component.ComponentProvider
import app.model.ConfigComponent
import app.model.ContainerConfig
import app.model.TaskEnvironment
import app.model.TaskStorage

/** The translation module as the component container assembles it from its parts. */
class TranslateModule(
    val storage: ComponentProvider<TaskStorage>,
    val config: ConfigComponent,
    val components: TranslateComponents,
    val settings: TranslateSettings,
    val containerConfig: ContainerConfig,
    val scheduler: TaskScheduler,
    val environment: TaskEnvironment
)
