/*
 * Empty class with no fields or methods.
 */
package com.dornera.utils.bean;

public class VersionInfo {

}
