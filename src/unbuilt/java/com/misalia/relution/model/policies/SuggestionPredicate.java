/*
 * Predicate over WifiNetworkSuggestion that holds an SSID and passphrase and delegates each test
 * to WifiConfigurationService.matchesSuggestion, making it usable with stream filters or removeIf.
 */
package com.misalia.relution.model.policies;

import android.net.wifi.WifiNetworkSuggestion;

import java.util.function.Predicate;

public final class SuggestionPredicate implements Predicate<WifiNetworkSuggestion> {

	public final String ssid;
	public final String passphrase;

	public SuggestionPredicate(String ssid, String passphrase) {
		this.ssid = ssid;
		this.passphrase = passphrase;
	}

	@Override
	public final boolean test(WifiNetworkSuggestion wifiNetworkSuggestion) {
		return WifiConfigurationService.matchesSuggestion(ssid, passphrase, wifiNetworkSuggestion);
	}
}
