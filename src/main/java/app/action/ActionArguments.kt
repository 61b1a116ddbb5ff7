package app.action

/**
 * The details of a server action; the type names the action they belong to.
 */
interface ActionArguments {
    val type: String?
}
