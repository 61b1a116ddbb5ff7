/*
 * Wi-Fi frequency bands that Gson serializes under their GHZ_ names; toString returns the same
 * label.
 */
package app.action

import com.google.gson.annotations.SerializedName

enum class WifiBand(private val label: String) {
	@SerializedName("GHZ_2_4")
	_2_4("GHZ_2_4"),

	@SerializedName("GHZ_5")
	_5("GHZ_5");

	companion object {}

	override fun toString(): String {
		return label
	}
}
