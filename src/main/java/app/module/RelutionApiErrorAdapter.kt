/*
 * Gson deserializer and serializer that convert RelutionApiError to and from a JSON object with
 * message, httpStatus and errors fields. Deserializing reads errors into an insertion-ordered map
 * with integer keys. Serializing hands off to serializeError, which writes the same three fields
 * back.
 */
package app.module

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.misalia.relution.net.RelutionApiError
import java.lang.reflect.Type

class RelutionApiErrorAdapter:
	JsonDeserializer<RelutionApiError>,
	JsonSerializer<RelutionApiError> {

	override fun deserialize(
		json: JsonElement?,
		typeOfT: Type?,
		context: JsonDeserializationContext
	): RelutionApiError? {
		if (json == null) {
			return null
		}
		val jsonObject = json.asJsonObject
		// LinkedHashMap keeps the error entries in the order they appear in the JSON.
		val errors = LinkedHashMap<Int, String>()
		// Every key must parse as an Int, or toInt throws NumberFormatException. A missing errors
		// field throws as well, because get returns null.
		jsonObject.get("errors").asJsonObject.asMap().map {
			// Primitive values are stored as their plain text; other values keep their JSON text.
			errors[it.key.toInt()] = if (it.value.isJsonPrimitive) it.value.asString else it.value.toString()
		}
		val message = jsonObject.get("message").asString
		// When httpStatus is absent, get returns null and the status falls back to -1.
		val errorCode = jsonObject.get("httpStatus")?.asInt ?: -1
		return RelutionApiError(
			message = message,
			httpStatus = errorCode,
			errors = errors
		)
	}

	fun serializeError(
		e: RelutionApiError?,
		type: Type?,
		context: JsonSerializationContext
	): JsonElement {
		val json = JsonObject()
		json.add("message", JsonPrimitive(e?.message))
		json.add("httpStatus", JsonPrimitive(e?.httpStatus))
		val jsonErrors = JsonObject()
		// Each key is written as its decimal text, so key 404 becomes the field "404", which
		// deserialize turns back into 404.
		e?.errors?.map {
			jsonErrors.add("${it.key}", JsonPrimitive(it.value))
		}
		json.add("errors", jsonErrors)
		return json
	}

	override fun serialize(
		src: RelutionApiError?,
		typeOfSrc: Type?,
		context: JsonSerializationContext
	): JsonElement {
		return serializeError(src, typeOfSrc, context)
	}
}
