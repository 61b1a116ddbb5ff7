package com.misalia.relution.model.entities.mdm

import app.action.Action
import com.google.gson.Gson
import logging.Logger

/** create an [ActionModel] from an [Action], using gson to transform the action */
fun Action.toActionModel(gson: Gson): ActionModel? {
    // Round-trips through JSON, so only what gson serializes reaches the model; any failure is
    // logged and returns null.
    return try {
        val json = gson.toJson(this)
        gson.fromJson(json, ActionModel::class.java)
    } catch (e: Exception) {
        Logger.error(e, "Unable to transform action $type $uuid to ActionModel: ${e.message}")
        null
    }
}

/** create [ActionModel]s from [Action]s, using gson to transform the action */
fun List<Action>.toActionModels(gson: Gson): List<ActionModel> {
    // Actions that fail to convert are dropped.
    return mapNotNull { action ->
        action.toActionModel(gson)
    }
}
