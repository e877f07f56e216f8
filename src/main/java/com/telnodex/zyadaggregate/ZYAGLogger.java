/*
 * Sink for the aggregator's info and error messages.
 */
package com.telnodex.zyadaggregate;

public interface ZYAGLogger {
    void log(String msg);

    void error(String msg);
}
