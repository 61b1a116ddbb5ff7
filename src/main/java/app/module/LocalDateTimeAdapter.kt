/*
 * Gson adapter that converts LocalDateTime to and from a JSON string through one formatter, which
 * by default is ISO date-time without an offset, and maps JSON null to null in both directions.
 */
package app.module

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class LocalDateTimeAdapter(
	private val formatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME
) : TypeAdapter<LocalDateTime?>() {

	override fun read(reader: JsonReader?): LocalDateTime? {
		if (reader == null) {
			return null
		}
		if (reader.peek() === JsonToken.NULL) {
			reader.nextNull()
			return null
		}
		// Text that does not match the formatter throws DateTimeParseException out of read, and
		// nothing here catches it.
		return LocalDateTime.parse(reader.nextString(), formatter)
	}

	override fun write(writer: JsonWriter?, value: LocalDateTime?) {
		if (value == null) {
			writer?.nullValue()
			return
		}
		writer?.value(formatter.format(value))
	}
}
