/*
 * Connection categories that NetworkMonitor.detectNetworkType maps the active network onto.
 */
package com.syvaria.net.http;

public enum NetworkType {
	NONE, G2, G3, G4, WIFI, WIMAX
}
