/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.dornera.loragateway_128and64.event;

public class ImportParamsActionEvent {
}
