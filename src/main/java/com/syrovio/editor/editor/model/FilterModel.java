/*
 * Empty class with no fields or methods of its own.
 */
package com.syrovio.editor.editor.model;

public class FilterModel {
}
