/*
 * Result callback that yields an array of WeatherDay values or an error message.
 */
package com.brivatix.faustin.data;

public interface IconCallback {
    public void onSuccess(WeatherDay[]weatherDay);
    public void onFailure(String error);

}
