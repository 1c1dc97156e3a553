/*
 * Empty class; any use of it can rely only on its type.
 */
package com.dornera.undergroundhydropspoint;

public class ActionBleConnectEvent {
}
