/*
 * Declares a class with no fields or methods, so instances carry only their type.
 */
package com.dornera.loragateway_128.event;

public class ImportParamsActionEvent {
}
