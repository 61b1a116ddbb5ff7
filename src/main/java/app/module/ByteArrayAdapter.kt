/*
 * Gson adapter that writes a byte array as a JSON string by decoding it as UTF-8, reads it back by
 * encoding the string as UTF-8, and maps JSON null to null both ways.
 */
package app.module

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ByteArrayAdapter : TypeAdapter<ByteArray?>() {

	override fun read(reader: JsonReader?): ByteArray? {
		if (reader == null) {
			return null
		}
		// A JSON null must be consumed with nextNull so that the reader moves past it.
		if (reader.peek() === JsonToken.NULL) {
			reader.nextNull()
			return null
		}
		return reader.nextString().toByteArray(Charsets.UTF_8)
	}

	override fun write(writer: JsonWriter?, value: ByteArray?) {
		if (value == null) {
			writer?.nullValue()
			return
		}
		writer?.value(String(value, Charsets.UTF_8))
	}
}
