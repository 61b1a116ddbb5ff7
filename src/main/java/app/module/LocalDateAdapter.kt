/*
 * Gson adapter that converts LocalDate to and from a JSON string through one shared formatter,
 * which by default gives ISO dates without time or zone, and maps JSON null to null.
 */
package app.module

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class LocalDateAdapter(
	private val formatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE
) : TypeAdapter<LocalDate>() {

	override fun read(reader: JsonReader?): LocalDate? {
		if (reader == null) {
			return null
		}
		if (reader.peek() === JsonToken.NULL) {
			reader.nextNull()
			return null
		}
		// Text that does not fit the formatter makes LocalDate.parse throw DateTimeParseException,
		// which leaves the adapter uncaught.
		return LocalDate.parse(reader.nextString(), formatter)
	}

	override fun write(writer: JsonWriter?, value: LocalDate?) {
		if (value == null) {
			writer?.nullValue()
			return
		}
		writer?.value(formatter.format(value))
	}
}
