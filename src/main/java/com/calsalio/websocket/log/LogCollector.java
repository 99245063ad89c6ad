/*
 * Declares a Thread subclass that adds no fields or behavior of its own.
 */
package com.calsalio.websocket.log;

public class LogCollector extends Thread {
}
