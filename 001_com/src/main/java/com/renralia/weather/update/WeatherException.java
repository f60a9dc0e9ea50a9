package com.renralia.weather.update;

/**
 * The weather server could not give the weather.
 */
public class WeatherException extends Exception {

	public WeatherException(String message) {
		super(message);
	}
}
