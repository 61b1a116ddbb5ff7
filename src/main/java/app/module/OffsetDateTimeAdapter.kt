/*
 * Gson adapter that converts OffsetDateTime to and from a JSON string through one formatter, by
 * default ISO date-time with offset, and maps JSON null to null in both directions.
 */
package app.module

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

class OffsetDateTimeAdapter(
	private val formatter: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME
) : TypeAdapter<OffsetDateTime>() {

	override fun read(reader: JsonReader?): OffsetDateTime? {
		if (reader == null) {
			return null
		}
		if (reader.peek() === JsonToken.NULL) {
			reader.nextNull()
			return null
		}
		// With the default formatter, text lacking an offset such as Z or +02:00 throws
		// DateTimeParseException.
		return OffsetDateTime.parse(reader.nextString(), formatter)
	}

	override fun write(writer: JsonWriter?, value: OffsetDateTime?) {
		if (value == null) {
			writer?.nullValue()
			return
		}
		writer?.value(formatter.format(value))
	}
}
